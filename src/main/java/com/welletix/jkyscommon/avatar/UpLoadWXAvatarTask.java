/*
 * Runs an AsyncTask that downloads a WeChat avatar picture into the app cache in the background.
 * The file path, or null on failure, goes to onPostExecute on the main thread. A path starts the
 * upload helper; a null sends message 0 straight to the handler, if there is one.
 */
package com.welletix.jkyscommon.avatar;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Takes the user's WeChat avatar as the app's avatar: downloads the picture into the cache and
 * uploads it with {@link UploadAvatarUtil}; the handler gets message 0 either way.
 */
public class UpLoadWXAvatarTask extends AsyncTask<Object, Integer, String> {
    private final Context context;
    private final String url;
    private final Handler handler;
    private final String chr;
    private final String uploadUrl;

    public UpLoadWXAvatarTask(Context context, String url, Handler handler, String chr, String uploadUrl) {
        // Keeps the application context, so the running task holds no reference to the calling
        // activity.
        this.context = context.getApplicationContext();
        this.url = url;
        this.handler = handler;
        this.chr = chr;
        this.uploadUrl = uploadUrl;
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any answer other than 200 ends the task with null, so the handler gets message
                // 0.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                // The timestamp in the name keeps a repeated download from overwriting an earlier
                // file.
                File file = new File(context.getCacheDir(), "wx_avatar_" + System.currentTimeMillis() + ".jpg");
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    // Copies in 8 KB blocks until read reports end of stream.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
                return file.getPath();
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            // Any failure, including a bad address or an I/O error, turns into null rather than
            // reaching the caller.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String filePath) {
        if (filePath != null) {
            UploadAvatarUtil.uploadAvatar(context, handler, filePath, chr, uploadUrl);
        } else if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }
}
