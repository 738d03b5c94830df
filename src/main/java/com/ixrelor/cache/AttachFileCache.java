/*
 * Keeps downloaded chat attachments in an "attach" folder in the app's cache directory, with each
 * file named from the hex hash of its address plus .img or .amr. getFileName returns a file that
 * already exists straight away and otherwise downloads it first. getBitmap decodes a path that
 * getFileName gave. Downloads block the calling thread for up to the timeouts. On Android's main
 * thread the connection throws NetworkOnMainThreadException, which download catches, so the call
 * gives null.
 */
package com.ixrelor.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The chat attachments (pictures and voice) downloaded to the app's cache, one file per address.
 */
public class AttachFileCache {
    private static AttachFileCache instance;
    private final File dir;

    private AttachFileCache(Context context) {
        dir = new File(context.getApplicationContext().getCacheDir(), "attach");
        // Failure is not checked here; a failed download then deletes its file and returns false.
        dir.mkdirs();
    }

    public static synchronized AttachFileCache getInstance(Context context) {
        if (instance == null) {
            instance = new AttachFileCache(context);
        }
        return instance;
    }

    private File fileOf(String url, boolean isImage) {
        // The same address always maps to the same name, and a picture and a voice clip of one
        // address get separate files. toHexString is unsigned, so hash 255 gives "ff.img" and hash
        // -1 gives "ffffffff.img".
        return new File(dir, Integer.toHexString(url.hashCode()) + (isImage ? ".img" : ".amr"));
    }

    /** The local file of the address, downloaded first if needed; null when the download fails. */
    public String getFileName(String url, boolean isImage) {
        File file = fileOf(url, isImage);
        // A saved file is served without contacting the server again.
        if (file.exists() || download(url, file)) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /** The picture kept in the given file (a path getFileName gave), null when there is none. */
    public Bitmap getBitmap(String key) {
        return key != null && new File(key).exists() ? BitmapFactory.decodeFile(key) : null;
    }

    static boolean download(String url, File file) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status of 400 or above counts as a failure before any file is created.
            if (conn.getResponseCode() >= 400) {
                return false;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Closing here lets a failed flush or close reach the catch and delete the file; the
            // finally block then closes again quietly.
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            // Removes a partly written file so a later exists check cannot serve it.
            file.delete();
            return false;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
