/*
 * Fetches one file over HTTP for the shop's hot update and keeps its pages under the app's private
 * files folder. getShopDirPath names the root, getFilesDir()/shopUpdate, and downLoadFile streams
 * a URL into a path below it, making any missing parent folders first.
 */
package com.gallador.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Files of the shop's hot update: each version's pages live in getShopDirPath()/versionCode.
 */
public class DownFileUtils {

    public static String getShopDirPath(Context context) {
        return new File(context.getFilesDir(), "shopUpdate").getAbsolutePath();
    }

    /** Saves url to filePath; false on any failure or an answer other than 200. */
    public static boolean downLoadFile(String url, String filePath) {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Each wait is capped at 30000 ms, or 30 s: the connect, and each read; a timeout
            // lands in the catch and gives false.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // Any status but 200, a 404 for example, returns before the file is opened, so no file
            // is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File file = new File(filePath);
            file.getParentFile().mkdirs();
            is = conn.getInputStream();
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = is.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
            fos.close();
            is.close();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
