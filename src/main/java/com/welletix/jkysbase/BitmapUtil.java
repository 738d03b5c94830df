/*
 * Static picture helpers: decoding a file whole or subsampled toward a width, turning a content or
 * file Uri into a file path, saving a Bitmap as a JPEG under the app's storage, and encoding one
 * as PNG bytes. The methods share no state; each works on its inputs alone.
 */
package com.welletix.jkysbase;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

    /**
     * BitmapFactory returns null when the file is missing or cannot be decoded.
     */
    public static Bitmap getBitmapFromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Decodes the picture scaled down to about the given width.
     */
    public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and allocates no pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        // Doubles the sample while halving once more still stays at or above reqWidth. Example:
        // width 4000, reqWidth 1000: 2000 passes, so 2; 1000 passes, so 4; 500 fails, so the
        // picture decodes 1000 px wide. A reqWidth of 0 or less, or a failed bounds read, keeps
        // sample 1.
        while (reqWidth > 0 && o.outWidth / (sample * 2) >= reqWidth) {
            sample *= 2;
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }

    /**
     * The file path behind a picture's content or file address.
     */
    public static String uri2StringPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor c = null;
        try {
            // Asks the content provider for the DATA column; the first row's value is taken as the
            // path.
            c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Falls back to the Uri's own path when the query throws, gives no cursor or finds no row.
        return uri.getPath();
    }

    /**
     * Saves the picture as a JPEG file in the app's storage and returns its path.
     */
    public static String saveBitmapBigPic(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(FileUtil.getExternalStorageDir(context), "photo");
        dir.mkdirs();
        // The file is named by the current time in milliseconds.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                // Closes the stream even if compress throws; any failure ends in the catch, which
                // returns null.
                out.close();
            }
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Encodes as lossless PNG, so the quality value has no effect; with needRecycle the bitmap is
     * recycled after encoding and must not be drawn or used again.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
