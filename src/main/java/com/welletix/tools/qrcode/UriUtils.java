package com.welletix.tools.qrcode;

import android.content.Context;
import android.net.Uri;

import com.welletix.jkysbase.BitmapUtil;

/**
 * The file path of a picture that a picker returned.
 */
public class UriUtils {
    public static String getPicturePathFromUri(Context context, Uri uri) {
        return BitmapUtil.uri2StringPath(context, uri);
    }
}
