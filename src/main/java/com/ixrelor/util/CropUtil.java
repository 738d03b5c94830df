/*
 * Launches the crop activity, loaded by class name, for a photo path. Shorter overloads default
 * the type extra to 2 and the path to TakePhotoDialog.mPhotoPath, so enterCropActivity(activity)
 * equals enterCropActivity(activity, 2, TakePhotoDialog.mPhotoPath).
 */
package com.ixrelor.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;

public class CropUtil {

	public static void enterCropActivity(Activity activity) {
		enterCropActivity(activity, 2);
	}

	public static void enterCropActivity(Activity activity, int forBiz) {
		String mPhotoPath = TakePhotoDialog.mPhotoPath;
		enterCropActivity(activity, forBiz, mPhotoPath);
	}

	public static void enterCropActivity(Activity activity, String mPhotoPath) {
		enterCropActivity(activity, 2, mPhotoPath);
	}

	public static void enterCropActivity(Activity activity, int forBiz,
			String mPhotoPath) {
		// An empty path or a zero-length file starts nothing; File.length also returns 0 for a
		// missing file.
		if (!TextUtils.isEmpty(mPhotoPath)) {
			File file = new File(mPhotoPath);
			if (file.length() == 0)
				return;
			try {
				Intent intentPhoto = new Intent(activity, Class
						.forName("com.ixrelor.widget.cropview.CropActivity"));
				intentPhoto.putExtra("bitmap", mPhotoPath);
				intentPhoto.putExtra("CompressType", forBiz);
				activity.startActivityForResult(intentPhoto,
						259);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
