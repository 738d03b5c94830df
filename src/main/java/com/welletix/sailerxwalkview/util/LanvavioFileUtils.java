/*
 * A single shared instance gives the H5 package root, a "lanvavio" folder under the app's internal
 * files dir that is created on demand. It also reads a stream to its end as UTF-8 text.
 */
package com.welletix.sailerxwalkview.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Where the H5 packages live (app files dir "lanvavio", one folder a repo) and reading text.
 */
public class LanvavioFileUtils {
    private static final LanvavioFileUtils INSTANCE = new LanvavioFileUtils();

    public static LanvavioFileUtils getInstance() {
        return INSTANCE;
    }

    public String getH5FileDirPath(Context context) {
        File dir = new File(context.getFilesDir(), "lanvavio");
        if (!dir.exists()) {
            // The mkdirs result is not checked, so the path is returned even if creation failed.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public String readFileToString(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Decoded once at the end, so a multi-byte character split across two 4096-byte reads
            // stays whole.
            return out.toString("UTF-8");
        } finally {
            // The caller's stream is always closed here, even when reading fails.
            inputStream.close();
        }
    }
}
