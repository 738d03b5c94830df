/*
 * Helps capture and prepare photos. takePhoto starts the camera into a fresh timestamped file and
 * hands back its path, readPictureDegree turns the photo's EXIF orientation into degrees, and
 * rotateBitmap applies that angle to a decoded bitmap.
 */
package com.welletix.jkysbase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Picture helpers: camera capture, orientation and image addresses.
 */
public class ImageUtil {
    /** When the camera was last started, to drop repeated taps. */
    public static long startCameraTime;

    /**
     * Starts the camera into a new file under the app's storage and returns that file's path.
     */
    public static String takePhoto(Activity activity, int requestCode) {
        startCameraTime = System.currentTimeMillis();
        File dir = new File(FileUtil.getExternalStorageDir(activity), "photo");
        dir.mkdirs();
        // The file is not created here; the camera app writes it through the output Uri.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        // From Android N a file Uri passed to another app throws FileUriExposedException, so a
        // FileProvider content Uri with a write grant is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            uri = FileProvider.getUriForFile(activity, BaseCommonUtil.getFileAuthority(), file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is returned even when no camera app could be started; the caller reads the file
        // once the result for requestCode arrives.
        return file.getPath();
    }

    /**
     * The rotation in degrees that the picture's EXIF data asks for.
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as normal, and mirrored or transposed orientations fall to the
            // default branch as 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // An unreadable file or path gives 0, so the picture is left unrotated.
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        // Returns the same instance when there is nothing to rotate; otherwise a new bitmap is
        // made and the input is left as is.
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    public static String getImageFileName(String path) {
        if (path == null) {
            return null;
        }
        // With no slash, lastIndexOf gives -1 and the whole path is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getSmallImageUrl(String url) {
        return url;
    }

    public static String getImageUrl(String url, int width) {
        return url;
    }

    public static String getDestImageUrl(String url, int width) {
        return url;
    }

    public static String getDestImageUrl(String url, int width, int height) {
        return url;
    }
}
