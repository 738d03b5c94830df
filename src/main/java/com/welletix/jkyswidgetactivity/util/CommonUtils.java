/*
 * Small static helpers: a null-or-empty check for arrays and a two-pass bitmap decode that
 * downsamples by a power of two.
 */
package com.welletix.jkyswidgetactivity.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class CommonUtils {
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Decodes the picture at about 1000 px on its longer side.
     */
    public static Bitmap compressPicture(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the size; if the file can't be decoded the sizes aren't
        // positive, the loop never runs and the second decode returns null.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        // Doubles the sample while one more halving still leaves at least 1000 px: for 4000×3000,
        // 2000 and 1000 pass but 500 doesn't, so the sample is 4 and the result 1000×750.
        while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= 1000) {
            sample *= 2;
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }
}
