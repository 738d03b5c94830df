/*
 * Downloads the file at the shared static url into upgrade.apk, on a thread named apk-download.
 * The file goes in the app's external files folder, or in the internal one when the external
 * folder is unavailable. downLoadStart starts one download at a time, guarded by the loading flag
 * that the worker clears when it ends. cancelDownLoad cancels the stored OkHttp call, and the
 * IOException this raises in the worker is reported as loadError. Every listener callback runs on
 * the worker thread, so a listener that touches views must hand that work to the main thread.
 */
package com.welletix.jkysupgrade.util;

import android.content.Context;

import com.welletix.jkysbase.JkysLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the new apk from the url the app set at start (upgradeInit) into the app's files,
 * on a worker thread, telling the listener the total length, the progress and the outcome.
 */
public class DownLoadApkUtil {
    /**
     * Shared by every instance. setDownLoadUrl must run before downLoadStart; otherwise building
     * the request throws, and the error is reported as loadError.
     */
    private static String downLoadUrl;
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

    public final File apkFile;
    private final DownLoadListener listener;
    /**
     * Volatile because the worker writes these fields while the UI thread reads them or cancels.
     */
    private volatile boolean loading;
    private volatile Call call;

    public interface DownLoadListener {
        void totalLength(long len);

        void loadProgress(long loadlen);

        void loadSuccess();

        void loadError();

        void loadErrorNoSpare();

        void fileNotFound();
    }

    public DownLoadApkUtil(Context context, DownLoadListener listener) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        this.apkFile = new File(dir, "upgrade.apk");
        this.listener = listener;
    }

    public static void setDownLoadUrl(String url) {
        downLoadUrl = url;
    }

    public static String getDownLoadUrl() {
        return downLoadUrl;
    }

    public boolean getLoadingState() {
        return loading;
    }

    public void cancelDownLoad() {
        Call running = call;
        if (running != null) {
            running.cancel();
        }
        loading = false;
    }

    public void downLoadStart() {
        if (loading) {
            return;
        }
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download();
                } finally {
                    loading = false;
                }
            }
        }, "apk-download").start();
    }

    private void download() {
        try {
            // The call is stored before execute so that cancelDownLoad, on another thread, can
            // abort the blocking request.
            call = client.newCall(new Request.Builder().url(downLoadUrl).build());
            Response response = call.execute();
            try {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    listener.loadError();
                    return;
                }
                // This is -1 when the server sends no length. The space check below is then
                // skipped, and -1 still goes to totalLength.
                long total = body.contentLength();
                listener.totalLength(total);
                File dir = apkFile.getParentFile();
                // For example, a 50 MB file with 30 MB usable stops here before any byte is
                // written.
                if (dir != null && total > 0 && dir.getUsableSpace() < total) {
                    listener.loadErrorNoSpare();
                    return;
                }
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(apkFile);
                try {
                    byte[] buf = new byte[8192];
                    long loaded = 0;
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        loaded += len;
                        // loaded is the running total, not the chunk size: chunks of 8192 and 4000
                        // bytes report 8192, then 12192.
                        listener.loadProgress(loaded);
                    }
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
            // Reached only after both the file and the response are closed.
            listener.loadSuccess();
        } catch (FileNotFoundException e) {
            listener.fileNotFound();
        } catch (IOException e) {
            JkysLog.e("DownLoadApkUtil", "download failed: " + e);
            listener.loadError();
        } catch (Exception e) {
            JkysLog.e("DownLoadApkUtil", "download failed: " + e);
            listener.loadError();
        }
    }
}
