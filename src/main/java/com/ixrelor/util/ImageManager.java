package com.ixrelor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * Loads network images into image views (Universal Image Loader) and crops picked photos.
 */
public class ImageManager {

    public static DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    private static ImageLoader loader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            Context ctx = context != null ? context : com.welletix.jkysbase.BaseCommonUtil.context;
            loader.init(ImageLoaderConfiguration.createDefault(ctx.getApplicationContext()));
        }
        return loader;
    }

    public static void loadImage(String url, Context context, ImageView imageView) {
        loader(context != null ? context : imageView.getContext()).displayImage(url, imageView, avatarOptions);
    }

    public static void loadImage(String url, Context context, ImageView imageView, DisplayImageOptions options) {
        loader(context != null ? context : imageView.getContext()).displayImage(url, imageView, options);
    }

    /** Shows the default image while loading, on an empty address and on failure. */
    public static void loadImageByDefaultImage(String url, Context context, ImageView imageView, int defaultImage) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage).showImageForEmptyUri(defaultImage).showImageOnFail(defaultImage)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        loader(context != null ? context : imageView.getContext()).displayImage(url, imageView, options);
    }

    /** Options that keep the shown image while the next one loads. */
    public static DisplayImageOptions getNotResetOptions() {
        return new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static DisplayImageOptions getDefaultUserOptions() {
        return avatarOptions;
    }

    /** The file that the crop screen writes to. */
    public static File getCropImageTemp() {
        File dir = Environment.getExternalStorageDirectory();
        return new File(dir, "crop_image_temp.jpg");
    }

    /** Opens the system crop screen on the image, square at the given size, written to getCropImageTemp. */
    public static void cropImage(Activity activity, Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(getCropImageTemp()));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    /** Shows the verified mark of a buddy whose vFlag is set. */
    public static void setVFlag(ImageView imageView, com.cyrera.data.Buddy buddy) {
        imageView.setVisibility(buddy != null && buddy.getvFlag() > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
    }
}
