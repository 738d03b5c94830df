/*
 * Static facade that turns key-value storage and image-loading requests into LocalRouter calls on
 * the "opensource" provider, each addressed with BaseCommonUtil.demain and an action name:
 * KeyValueDBAction, loadImage, loadImageFromDrawable or getImage. Storage calls pass a "do" verb
 * and key data. Image calls pack their arguments into a request model sent through reqeustObject.
 * The many public loadImage and loadImageRounded overloads only accept different caller types and
 * hand them on as a plain Object to a few private builders. Each routing method catches any
 * exception, prints its stack trace and returns nothing or a fallback value, so no failure reaches
 * the caller.
 */
package com.welletix.jkysim.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.open.model.GetImageModel;
import com.welletix.open.model.ImageRequestOptions;
import com.welletix.open.model.LoadImageFromDrawableModel;
import com.welletix.open.model.LoadImageModel;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.RouterRequestUtil;

import java.io.File;
import java.util.HashMap;

public class IMOpenActionUtil {

    /**
     * Provider name placed on every router request built in this class, so all actions here
     * resolve against the same provider.
     */
    private final static String PROVIDER = "opensource";

    /**
     * Sends a "query" for key to KeyValueDBAction and casts the router result to String. Any
     * exception, including a ClassCastException from a non-String result, yields "" instead. A
     * null result is still returned as null, so callers may see either.
     */
    public static String find(final String key) {
        try {
            return (String) LocalRouter.getInstance(MaApplication.getMaApplication()).route(BaseCommonUtil.context,
                    RouterRequestUtil.obtain(BaseCommonUtil.context).domain(BaseCommonUtil.demain).data("do", "query").data("key", key)
                            .action("KeyValueDBAction").provider(PROVIDER)).getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Asks KeyValueDBAction to delete the entry for key. Failures are only printed, so the caller
     * cannot tell whether anything was removed.
     */
    public static void delete(final String key) {
        try {
            LocalRouter.getInstance(MaApplication.getMaApplication()).route(BaseCommonUtil.context,
                    RouterRequestUtil.obtain(BaseCommonUtil.context).domain(BaseCommonUtil.demain).data("do", "delete")
                            .data("key", key).action("KeyValueDBAction").provider(PROVIDER));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same delete verb as delete(key), but no key is attached to the request data.
     */
    public static void delete() {
        try {
            LocalRouter.getInstance(MaApplication.getMaApplication()).route(BaseCommonUtil.context,
                    RouterRequestUtil.obtain(BaseCommonUtil.context).domain(BaseCommonUtil.demain).data("do", "delete")
                            .action("KeyValueDBAction").provider(PROVIDER));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores one pair. The double-brace HashMap is an anonymous subclass holding a single entry,
     * and it travels as the request object with the "insert" verb rather than as separate data
     * fields.
     */
    public static void put(final String key, final String value) {
        try {
            LocalRouter.getInstance(MaApplication.getMaApplication()).route(BaseCommonUtil.context,
                    RouterRequestUtil.obtain(BaseCommonUtil.context).domain(BaseCommonUtil.demain).data("do", "insert")
                            .reqeustObject(new HashMap<String, String>() {
                                {
                                    put(key, value);
                                }
                            }).action("KeyValueDBAction").provider(PROVIDER));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Support Fragment group. This group and the platform Fragment, FragmentActivity, Activity and
     * Context groups below differ only in the caller type they accept. That object is stored
     * unchanged as the model's with parameter.
     */
    public static void loadImage(Fragment with, String url, ImageView iv, ImageRequestOptions options) {
        loadImageByObj(with, url, iv, options);
    }

    public static void loadImageRounded(Fragment with, String url, ImageView iv, ImageRequestOptions options, int roundingRadius) {
        loadImageRoundedByObj(with, url, iv, options, roundingRadius);
    }

    public static void loadImage(Fragment with, String url, ImageView iv, int defaultImg) {
        loadImageByObj(with, url, iv, defaultImg);
    }

    public static void loadImage(Fragment with, String url, Target target, ImageRequestOptions options) {
        loadImageByObj(with, url, target, options);
    }

    public static void loadImage(Fragment with, String url, Target target, int defaultImg) {
        loadImageByObj(with, url, target, defaultImg);
    }

    /**
     * Platform Fragment group; it forwards exactly like the support Fragment group above.
     */
    public static void loadImage(android.app.Fragment with, String url, ImageView iv, ImageRequestOptions options) {
        loadImageByObj(with, url, iv, options);
    }

    public static void loadImageRounded(android.app.Fragment with, String url, ImageView iv, ImageRequestOptions options, int roundingRadius) {
        loadImageRoundedByObj(with, url, iv, options, roundingRadius);
    }

    public static void loadImage(android.app.Fragment with, String url, ImageView iv, int defaultImg) {
        loadImageByObj(with, url, iv, defaultImg);
    }

    public static void loadImage(android.app.Fragment with, String url, Target target, ImageRequestOptions options) {
        loadImageByObj(with, url, target, options);
    }

    public static void loadImage(android.app.Fragment with, String url, Target target, int defaultImg) {
        loadImageByObj(with, url, target, defaultImg);
    }

    /**
     * FragmentActivity group, forwarding to the same private builders.
     */
    public static void loadImage(FragmentActivity with, String url, ImageView iv, ImageRequestOptions options) {
        loadImageByObj(with, url, iv, options);
    }

    public static void loadImageRounded(FragmentActivity with, String url, ImageView iv, ImageRequestOptions options, int roundingRadius) {
        loadImageRoundedByObj(with, url, iv, options, roundingRadius);
    }

    public static void loadImage(FragmentActivity with, String url, ImageView iv, int defaultImg) {
        loadImageByObj(with, url, iv, defaultImg);
    }

    public static void loadImage(FragmentActivity with, String url, Target target, ImageRequestOptions options) {
        loadImageByObj(with, url, target, options);
    }

    public static void loadImage(FragmentActivity with, String url, Target target, int defaultImg) {
        loadImageByObj(with, url, target, defaultImg);
    }

    /**
     * Activity group, forwarding to the same private builders.
     */
    public static void loadImage(Activity with, String url, ImageView iv, ImageRequestOptions options) {
        loadImageByObj(with, url, iv, options);
    }

    public static void loadImageRounded(Activity with, String url, ImageView iv, ImageRequestOptions options, int roundingRadius) {
        loadImageRoundedByObj(with, url, iv, options, roundingRadius);
    }

    public static void loadImage(Activity with, String url, ImageView iv, int defaultImg) {
        loadImageByObj(with, url, iv, defaultImg);
    }

    public static void loadImage(Activity with, String url, Target target, ImageRequestOptions options) {
        loadImageByObj(with, url, target, options);
    }

    public static void loadImage(Activity with, String url, Target target, int defaultImg) {
        loadImageByObj(with, url, target, defaultImg);
    }

    /**
     * Context group, forwarding to the same private builders.
     */
    public static void loadImage(Context with, String url, ImageView iv, ImageRequestOptions options) {
        loadImageByObj(with, url, iv, options);
    }

    public static void loadImageRounded(Context with, String url, ImageView iv, ImageRequestOptions options, int roundingRadius) {
        loadImageRoundedByObj(with, url, iv, options, roundingRadius);
    }

    public static void loadImage(Context with, String url, ImageView iv, int defaultImg) {
        loadImageByObj(with, url, iv, defaultImg);
    }

    public static void loadImage(Context with, String url, Target target, ImageRequestOptions options) {
        loadImageByObj(with, url, target, options);
    }

    public static void loadImage(Context with, String url, Target target, int defaultImg) {
        loadImageByObj(with, url, target, defaultImg);
    }

    /**
     * File variant takes with as a plain Object and, unlike the url variants, does no "null" check
     * before routing.
     */
    public static void loadImage(Object with, File file, ImageView iv, int defaultImg) {
        loadImageByObj(with, file, iv, defaultImg);
    }

    /**
     * These five rounded overloads take roundingRadius before defaultImg but pass them to
     * loadImageRoundedByObj in the opposite order. For example, (ctx, url, iv, 8, placeholder)
     * reaches the builder as defaultImg=placeholder and roundingRadius=8. Keep the two orders in
     * step when editing either side.
     */
    public static void loadImageRounded(Context with, String url, ImageView iv, int roundingRadius, int defaultImg) {
        loadImageRoundedByObj(with, url, iv, defaultImg, roundingRadius);
    }

    public static void loadImageRounded(FragmentActivity with, String url, ImageView iv, int roundingRadius, int defaultImg) {
        loadImageRoundedByObj(with, url, iv, defaultImg, roundingRadius);
    }

    public static void loadImageRounded(android.app.Fragment with, String url, ImageView iv, int roundingRadius, int defaultImg) {
        loadImageRoundedByObj(with, url, iv, defaultImg, roundingRadius);
    }

    public static void loadImageRounded(Fragment with, String url, ImageView iv, int roundingRadius, int defaultImg) {
        loadImageRoundedByObj(with, url, iv, defaultImg, roundingRadius);
    }

    public static void loadImageRounded(Activity with, String url, ImageView iv, int roundingRadius, int defaultImg) {
        loadImageRoundedByObj(with, url, iv, defaultImg, roundingRadius);
    }


    /**
     * Only url builder that shows defaultImg itself for a missing url before routing; the others
     * leave iv untouched.
     */
    private static void loadImageByObj(Object with, String url, ImageView iv, int defaultImg) {
        try {
            // isEmpty is tested first, so a null url never reaches endsWith. For an empty, null or
            // literal "null" url the placeholder is set and execution still falls through to the
            // routing block below. A url ending in "null", such as "avatar/null", sets the
            // placeholder and returns without routing.
            if (TextUtils.isEmpty(url) || "null".equals(url)) {
                iv.setImageResource(defaultImg);
            } else if (url.endsWith("null")) {
                iv.setImageResource(defaultImg);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Routing uses the application-wide BaseCommonUtil.context; the caller's own object
            // travels only inside the model.
            Context context = BaseCommonUtil.context;
            LoadImageModel param = new LoadImageModel();
            param.setWithParam(with);
            param.setUrl(url);
            param.setDefaultImg(defaultImg);
            param.setIv(iv);
            LocalRouter.getInstance(MaApplication.getMaApplication()).route(context,
                    RouterRequestUtil.obtain(context).domain(BaseCommonUtil.demain).provider(PROVIDER).action("loadImage")
                            .reqeustObject(param));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the url loaders, this routes with the caller's context, both for the router and
     * inside the model, and checks no input.
     */
    public static void loadImageFromDrawable(Context context, int imageId, ImageView iv) {
        try {
            LoadImageFromDrawableModel param = new LoadImageFromDrawableModel();
            param.setContext(context);
            param.setImageId(imageId);
            param.setIv(iv);
            LocalRouter.getInstance(MaApplication.getMaApplication()).route(context,
                    RouterRequestUtil.obtain(context).domain(BaseCommonUtil.demain).provider(PROVIDER).action("loadImageFromDrawable")
                            .reqeustObject(param));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounded loader with a placeholder resource. A url ending in "null" is dropped without
     * touching iv. A null url throws from endsWith, which the catch prints, so nothing is routed.
     */
    private static void loadImageRoundedByObj(Object with, String url, ImageView iv, int defaultImg, int roundingRadius) {
        try {
            if (url.endsWith("null")) {
                return;
            }
            Context context = BaseCommonUtil.context;
            LoadImageModel param = new LoadImageModel();
            param.setWithParam(with);
            param.setUrl(url);
            param.setDefaultImg(defaultImg);
            param.setIv(iv);
            // Same loadImage action as the plain loaders; in the model built here, the rounding
            // radius is what sets a rounded request apart.
            param.setRoundingRadius(roundingRadius);
            LocalRouter.getInstance(MaApplication.getMaApplication()).route(context,
                    RouterRequestUtil.obtain(context).domain(BaseCommonUtil.demain).provider(PROVIDER).action("loadImage")
                            .reqeustObject(param));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Options-based rounded variant: imgOptions replaces defaultImg, with the same "null"-suffix
     * and null-url behaviour as the overload above.
     */
    private static void loadImageRoundedByObj(Object with, String url, ImageView iv, ImageRequestOptions imgOptions, int roundingRadius) {
        try {
            if (url.endsWith("null")) {
                return;
            }
            Context context = BaseCommonUtil.context;
            LoadImageModel param = new LoadImageModel();
            param.setWithParam(with);
            param.setUrl(url);
            param.setOptions(imgOptions);
            param.setIv(iv);
            param.setRoundingRadius(roundingRadius);
            LocalRouter.getInstance(MaApplication.getMaApplication()).route(context,
                    RouterRequestUtil.obtain(context).domain(BaseCommonUtil.demain).provider(PROVIDER).action("loadImage")
                            .reqeustObject(param));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain options loader; it differs from the rounded one only by leaving the rounding radius
     * unset.
     */
    private static void loadImageByObj(Object with, String url, ImageView iv, ImageRequestOptions imgOptions) {
        try {
            if (url.endsWith("null")) {
                return;
            }
            Context context = BaseCommonUtil.context;
            LoadImageModel param = new LoadImageModel();
            param.setWithParam(with);
            param.setUrl(url);
            param.setOptions(imgOptions);
            param.setIv(iv);
            LocalRouter.getInstance(MaApplication.getMaApplication()).route(context,
                    RouterRequestUtil.obtain(context).domain(BaseCommonUtil.demain).provider(PROVIDER).action("loadImage")
                            .reqeustObject(param));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Target variant fills the model's target field instead of iv, so no ImageView is involved in
     * the request.
     */
    private static void loadImageByObj(Object with, String url, Target target, ImageRequestOptions imgOptions) {
        try {
            if (url.endsWith("null")) {
                return;
            }
            Context context = BaseCommonUtil.context;
            LoadImageModel param = new LoadImageModel();
            param.setWithParam(with);
            param.setUrl(url);
            param.setOptions(imgOptions);
            param.setTarget(target);
            LocalRouter.getInstance(MaApplication.getMaApplication()).route(context,
                    RouterRequestUtil.obtain(context).domain(BaseCommonUtil.demain).provider(PROVIDER).action("loadImage")
                            .reqeustObject(param));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the options Target variant, but carries a placeholder resource id instead of options.
     */
    private static void loadImageByObj(Object with, String url, Target target, int defaultImg) {
        try {
            if (url.endsWith("null")) {
                return;
            }
            Context context = BaseCommonUtil.context;
            LoadImageModel param = new LoadImageModel();
            param.setWithParam(with);
            param.setUrl(url);
            param.setDefaultImg(defaultImg);
            param.setTarget(target);
            LocalRouter.getInstance(MaApplication.getMaApplication()).route(context,
                    RouterRequestUtil.obtain(context).domain(BaseCommonUtil.demain).provider(PROVIDER).action("loadImage")
                            .reqeustObject(param));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void loadImageByObj(Object with, File file, ImageView iv, int defaultImg) {
        try {
            Context context = BaseCommonUtil.context;
            LoadImageModel param = new LoadImageModel();
            param.setWithParam(with);
            // The model carries a File and no url, so none of the url checks apply.
            param.setFile(file);
            param.setDefaultImg(defaultImg);
            param.setIv(iv);
            LocalRouter.getInstance(MaApplication.getMaApplication()).route(context,
                    RouterRequestUtil.obtain(context).domain(BaseCommonUtil.demain).provider(PROVIDER).action("loadImage")
                            .reqeustObject(param));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shorthand for the four-argument form. Integer.MIN_VALUE goes in both width and height and
     * reaches the getImage handler unchanged.
     */
    public static File getImageFile(Context context, String url) {
        return getImageFile(context, url, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * Routes to the getImage action with the "getBitmap" verb and casts the result. It returns
     * null for a url ending in "null", for a null url (via the caught exception) and for any other
     * failure, so callers must null-check.
     */
    public static Bitmap getBitmap(Context context, String url, int width, int height) {
        try {
            if (url.endsWith("null")) {
                return null;
            }
            GetImageModel param = new GetImageModel();
            param.setContext(context);
            param.setUrl(url);
            param.setWidth(width);
            param.setHeight(height);
            return (Bitmap) LocalRouter.getInstance(MaApplication.getMaApplication()).route(context,
                    RouterRequestUtil.obtain(context).domain(BaseCommonUtil.demain).provider(PROVIDER).action("getImage")
                            .data("do", "getBitmap").reqeustObject(param)).getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shares the getImage action with getBitmap; only the "do" verb differs. The result is cast to
     * File with the same null fallbacks.
     */
    public static File getImageFile(Context context, String url, int width, int height) {
        try {
            if (url.endsWith("null")) {
                return null;
            }
            GetImageModel param = new GetImageModel();
            param.setContext(context);
            param.setUrl(url);
            param.setWidth(width);
            param.setHeight(height);
            return (File) LocalRouter.getInstance(MaApplication.getMaApplication()).route(context,
                    RouterRequestUtil.obtain(context).domain(BaseCommonUtil.demain).provider(PROVIDER).action("getImage")
                            .data("do", "getImageFile").reqeustObject(param)).getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
