package com.ixrelor.cache;

import android.content.Context;

import java.io.File;

/**
 * Pictures downloaded to the app's external files (or its cache when there is no external
 * storage), one file per address.
 */
public class MImageCache {
    private static MImageCache instance;
    private final File dir;

    private MImageCache(Context context) {
        File ext = context.getExternalFilesDir("images");
        dir = ext != null ? ext : new File(context.getCacheDir(), "images");
        dir.mkdirs();
    }

    public static synchronized MImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new MImageCache(context);
        }
        return instance;
    }

    /**
     * Downloads the address to a file and gives its path, null when that fails. With refresh the
     * file is downloaded again even when it is there.
     */
    public String putStreamToExtStorage(String url, boolean refresh) {
        File file = new File(dir, Integer.toHexString(url.hashCode()) + ".jpg");
        if ((!refresh && file.exists()) || AttachFileCache.download(url, file)) {
            return file.getAbsolutePath();
        }
        return null;
    }
}
