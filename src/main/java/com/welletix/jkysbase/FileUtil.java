/*
 * Reads and writes small JSON texts under a json_cache folder inside the app's internal files
 * directory. It also picks external or cache directories with fallbacks and copies files. saveJson
 * and getJsonString share jsonFile to map a name to its path. getJsonObj parses what getJsonString
 * returns with the shared Gson. I/O failures inside the try blocks become null, false or a printed
 * stack trace instead of an exception.
 */
package com.welletix.jkysbase;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers, including a small JSON cache kept under the app's files folder.
 */
public class FileUtil {
    private static final String JSON_DIR = "json_cache";

    /**
     * Makes the folder before handing out the path, so the first save finds its parent in place.
     */
    private static File jsonFile(Context context, String name) {
        File dir = new File(context.getFilesDir(), JSON_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    public static void saveJson(Context context, String json, String name) {
        // Null input is ignored. An existing file of the same name is overwritten, since
        // FileOutputStream truncates by default.
        if (context == null || name == null || json == null) {
            return;
        }
        try {
            OutputStream os = new FileOutputStream(jsonFile(context, name));
            try {
                // Encoded as UTF-8 to match the decoding in getJsonString.
                os.write(json.getBytes("UTF-8"));
            } finally {
                os.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text saved under the name, or null.
     */
    public static String getJsonString(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        File f = jsonFile(context, name);
        if (!f.exists()) {
            return null;
        }
        try {
            // readAll closes the stream. A read or decode error gives null, the same as a missing
            // file.
            return new String(readAll(new FileInputStream(f)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T getJsonObj(Context context, String name, Class<T> clazz) {
        String json = getJsonString(context, name);
        if (json == null) {
            return null;
        }
        try {
            // Unparsable text also gives null, so callers cannot tell it apart from a missing
            // entry.
            return GsonUtil.getGson().fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static File getExternalStorageDir(Context context) {
        // Tries app-specific external storage, then the shared external root, then internal
        // storage. A null from one step moves on to the next.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = Environment.getExternalStorageDirectory();
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable; the internal
        // cache is used then.
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * Makes the folder when it is missing; true when it exists afterwards.
     */
    public static boolean isCreateFileSuccess(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        File dir = new File(dirPath);
        // An existing path counts as success without checking that it is a directory.
        return dir.exists() || dir.mkdirs();
    }

    public static boolean copyFile(String srcPath, String destPath) {
        return copyfile(new File(srcPath), new File(destPath), true);
    }

    public static boolean copyfile(File src, File dest, boolean rewrite) {
        if (src == null || !src.exists() || !src.isFile()) {
            return false;
        }
        // With rewrite false, an existing target is left untouched and the copy reports false.
        if (dest.exists() && !rewrite) {
            return false;
        }
        if (dest.getParentFile() != null && !dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }
        try {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buf = new byte[8192];
                int n;
                // Copies in 8192-byte blocks until read returns -1. A 10,000-byte file takes two
                // reads: 8192, then 1808.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the whole stream into memory and closes it in the finally block, on error as well.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } finally {
            in.close();
        }
    }
}
