/*
 * Every Glide overload goes through manager(), which picks the most specific lifecycle owner it is
 * given, so the load stops with that fragment or activity. It then applies the optional
 * RequestOptions and loads into an ImageView or a Target. The int overloads turn a drawable id
 * into options that use it as both placeholder and error image, and the rounded variants add a
 * corner transform. getImageFile and getBitmap block until Glide delivers. The two Universal Image
 * Loader overloads set up that library on first use and keep their own cache, apart from Glide's.
 */
package com.welletix.jkysopenframework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.welletix.jkysbase.BaseCommonUtil;

import java.io.File;
import java.lang.ref.WeakReference;

import cn.daltevik.wentang.R;

/**
 * Loads images into views with Glide, tied to the life of the fragment, activity or context
 * given as "with"; the overloads that take Universal Image Loader's listener or options load
 * through that library.
 */
public class ImageLoadManager {
    /**
     * A drawable id callers can pass as defaultImg.
     */
    public static final int DEFAULT_USER_AVATAR = R.drawable.patient_avatar_default;

    /**
     * Order matters: FragmentActivity is an Activity and every Activity is a Context, so the more
     * specific checks come first. Example: a FragmentActivity matches the third branch, not the
     * fourth.
     */
    private static RequestManager manager(Object with, View view) {
        if (with instanceof android.support.v4.app.Fragment) {
            return Glide.with((android.support.v4.app.Fragment) with);
        } else if (with instanceof android.app.Fragment) {
            return Glide.with((android.app.Fragment) with);
        } else if (with instanceof FragmentActivity) {
            return Glide.with((FragmentActivity) with);
        } else if (with instanceof Activity) {
            return Glide.with((Activity) with);
        } else if (with instanceof Context) {
            return Glide.with((Context) with);
        } else if (view != null) {
            return Glide.with(view);
        }
        // With neither a known owner nor a view, which is the case for the Target overloads given
        // a null "with", the load is tied to the application context taken from BaseCommonUtil.
        return Glide.with(BaseCommonUtil.context);
    }

    public static RequestOptions getCommonOptions(int defaultIcon) {
        // The same drawable shows while loading and when the load fails.
        return new RequestOptions().placeholder(defaultIcon).error(defaultIcon);
    }

    private static RequestOptions rounded(RequestOptions options, int roundingRadius) {
        // Adds rounded corners of roundingRadius pixels to the given options.
        return options.apply(RequestOptions.bitmapTransform(new RoundedCorners(roundingRadius)));
    }

    public static void loadImage(Object with, File file, ImageView iv, int defaultImg) {
        loadImage(with, file, iv, getCommonOptions(defaultImg));
    }

    public static void loadImage(Object with, File file, ImageView iv, RequestOptions options) {
        manager(with, iv).load(file).apply(options).into(iv);
    }

    public static void loadImage(Object with, String url, WeakReference<ImageView> ivWR, int defaultImg) {
        loadImage(with, url, ivWR, getCommonOptions(defaultImg));
    }

    public static void loadImage(Object with, String url, WeakReference<ImageView> ivWR, RequestOptions options) {
        // When the view has already been collected, nothing is loaded.
        ImageView iv = ivWR.get();
        if (iv != null) {
            manager(with, iv).load(url).apply(options).into(iv);
        }
    }

    public static void loadImage(Object with, String url, Target target, int defaultImg) {
        loadImage(with, url, target, getCommonOptions(defaultImg));
    }

    public static void loadImage(Object with, String url, Target target, RequestOptions options) {
        // No view is passed, so a "with" that is null or of an unknown type falls back to the app
        // context.
        manager(with, null).load(url).apply(options).into(target);
    }

    public static void loadImage(Object with, String url, Target target) {
        // No options, so there is no placeholder or error image.
        manager(with, null).load(url).into(target);
    }

    public static void loadImageRounded(Object with, String url, WeakReference<ImageView> ivWR, int defaultImg, int roundingRadius) {
        loadImage(with, url, ivWR, rounded(getCommonOptions(defaultImg), roundingRadius));
    }

    public static void loadImageRounded(Object with, String url, WeakReference<ImageView> ivWR, RequestOptions options, int roundingRadius) {
        loadImage(with, url, ivWR, rounded(options, roundingRadius));
    }

    public static void loadImage(String url, ImageView iv) {
        // A null "with" means the view decides the lifecycle.
        manager(null, iv).load(url).into(iv);
    }

    public static void loadImageByDefaultImage(String url, ImageView iv, int defaultImg) {
        manager(null, iv).load(url).apply(getCommonOptions(defaultImg)).into(iv);
    }

    /** As loadImageByDefaultImage, without the fade-in. */
    public static void loadImageByDefaultImageUseaFast(String url, ImageView iv, int defaultImg) {
        // dontAnimate turns off Glide's default cross-fade, so the image appears at once.
        manager(null, iv).load(url).apply(getCommonOptions(defaultImg).dontAnimate()).into(iv);
    }

    public static void loadImageRoundedByDefaultImage(String url, ImageView iv, int roundingRadius, int defaultImg) {
        manager(null, iv).load(url).apply(rounded(getCommonOptions(defaultImg), roundingRadius)).into(iv);
    }

    public static void loadFromDrawable(Context context, int imageId, ImageView iv) {
        // Loads a drawable resource id rather than a url.
        manager(context, iv).load(imageId).into(iv);
    }

    public static void clear(Object with, ImageView iv) {
        // Cancels any pending load for the view and frees what Glide holds for it.
        manager(with, iv).clear(iv);
    }

    /** Blocking: the image file in Glide's cache, or null when it can't be had. */
    public static File getImageFile(Context context, String url, int width, int height) {
        try {
            // get() blocks until the download ends, so call this off the main thread. Any failure,
            // including interruption, is printed and turned into null.
            return Glide.with(context).downloadOnly().load(url).submit(width, height).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Blocking: the image as a bitmap of the given size, or null when it can't be had. */
    public static Bitmap getBitmap(Context context, String url, int width, int height) {
        try {
            // Decodes at the requested width and height, blocks like getImageFile, and returns
            // null on any failure.
            return Glide.with(context).asBitmap().load(url).submit(width, height).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static ImageLoader uil(View view) {
        ImageLoader loader = ImageLoader.getInstance();
        // Universal Image Loader is set up once, on first use, with its default configuration and
        // the view's application context; later calls reuse that setup.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
        }
        return loader;
    }

    public static void loadImage(String url, ImageView iv, ImageLoadingListener listener) {
        uil(iv).displayImage(url, iv, listener);
    }

    public static void loadImage(String url, ImageView iv, DisplayImageOptions options) {
        uil(iv).displayImage(url, iv, options);
    }
}
