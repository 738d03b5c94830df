package com.welletix.jkyswidgetactivity.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.welletix.jkyswidget.TakePhotoDialog;
import com.welletix.jkyswidgetactivity.activity.CropActivity;

import java.io.File;

/**
 * Opens the crop screen on a picture; its result (request 259) carries the cropped file's "path".
 */
public class CropUtil {
    public static final int REQUEST_CROP = 259;

    /** Crops the photo that the camera took last. */
    public static boolean enterCropActivity(Activity activity) {
        return enterCropActivity(activity, TakePhotoDialog.mPhotoPath);
    }

    public static boolean enterCropActivity(Activity activity, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return false;
        }
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra("bitmap", path);
        activity.startActivityForResult(intent, REQUEST_CROP);
        return true;
    }
}
