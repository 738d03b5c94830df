/*
 * Copies one regular file's bytes to a destination through an 8 KB buffer, and reports success or
 * failure as a boolean instead of throwing.
 */
package com.dorsafen.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file.
 */
public class CopyFileUtil {

    /**
     * Copies src to dest, making dest's folder; an existing dest is replaced only with rewrite.
     * True when the copy was made.
     */
    public static boolean copyfile(File src, File dest, boolean rewrite) {
        // A directory or a missing source fails at once, before any folder or file is created.
        if (src == null || !src.isFile() || dest == null) {
            return false;
        }
        if (dest.exists() && !rewrite) {
            return false;
        }
        File parent = dest.getParentFile();
        // Missing parent folders are made first, since FileOutputStream cannot create them; if
        // mkdirs fails the copy stops.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
