/*
 * Unpacks a downloaded shop page module into the shop's page folder and reports the outcome to a
 * Handler. The constructor fixes the handler, context and version. unZipFilesToAsset then reads
 * getCachePath/<modelName>.zip and hands it to unZipPackageFile with CacheUtil.getDestPath as the
 * target. Last, it sends one message whose what is MSG_UNZIP_SUCCESS or MSG_DOWN_ERROR.
 */
package com.gallador.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gallador.model.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the shop's page packages: a downloaded module (cache path/modelName.zip) into the shop's page folder
 * (CacheUtil.getDestPath), then tells the handler VersionUtil.MSG_UNZIP_SUCCESS with the version, or
 * MSG_DOWN_ERROR.
 */
public class UpdateShop {
    /** The version list that ships in the app's assets. */
    public static final String versionPath = "shop/version.json";

    private Handler handler;
    private Context context;
    private Version version;

    public UpdateShop(Handler handler, Context context, Version version) {
        this.handler = handler;
        this.context = context;
        this.version = version;
    }

    public void unZipFilesToAsset(Context context) {
        // The zip's name and the message's payload both come from the version given to the
        // constructor, so a receiver knows which module finished, whichever way it ended.
        String zipPath = CacheUtil.getCachePath(context) + "/" + version.getModelName() + ".zip";
        Message msg = new Message();
        msg.obj = version;
        msg.what = unZipPackageFile(context, zipPath, CacheUtil.getDestPath(context))
                ? VersionUtil.MSG_UNZIP_SUCCESS : VersionUtil.MSG_DOWN_ERROR;
        handler.sendMessage(msg);
    }

    /** Unpacks the zip file oldPath into the folder newPath; false when it can't be read. */
    public static boolean unZipPackageFile(Context context, String oldPath, String newPath) {
        File destDir = new File(newPath);
        destDir.mkdirs();
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new FileInputStream(oldPath));
            ZipEntry entry;
            byte[] buffer = new byte[4096];
            while ((entry = zis.getNextEntry()) != null) {
                // Each entry name is resolved against the target folder and checked before
                // anything is written. With target /a/shop, the entry ../x resolves to /a/x and
                // fails the unpack. The entry ../shop2/y resolves to /a/shop2/y and fails too,
                // because the prefix test appends File.separator.
                File out = new File(destDir, entry.getName());
                String destCanon = destDir.getCanonicalPath();
                String outCanon = out.getCanonicalPath();
                if (!outCanon.equals(destCanon) && !outCanon.startsWith(destCanon + File.separator)) {
                    throw new IOException("entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // An entry may arrive without its folder entries, so parents are made for each
                // file; an existing file of the same name is overwritten.
                out.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(out);
                try {
                    int count;
                    while ((count = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                    }
                } finally {
                    fos.close();
                }
            }
            return true;
        } catch (IOException e) {
            Log.d("shop", "unzip failed: " + oldPath);
            return false;
        } finally {
            close(zis);
        }
    }

    private static void close(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
