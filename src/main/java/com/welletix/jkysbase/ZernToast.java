/*
 * Shows toasts only on the main thread, reposting calls from other threads there, and cancels the
 * previous toast before each new one. The overloads all end in the six-argument showToast, which
 * defaults to centre gravity, no offset and a short duration.
 */
package com.welletix.jkysbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast helper: one toast at a time, the newest text replaces the one showing.
 */
public class ZernToast {
    private static Toast toast;

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg, int duration) {
        showToast(context, msg, Gravity.CENTER, 0, 0, duration);
    }

    public static void showToast(Context context, String msg, int gravity, int xOffset, int yOffset) {
        showToast(context, msg, gravity, xOffset, yOffset, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context, final String msg, final int gravity, final int xOffset, final int yOffset, final int duration) {
        // A null context, or a null or empty message, shows nothing.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Off the main thread, the same call is posted to the main looper and run again there with
        // the same arguments.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, msg, gravity, xOffset, yOffset, duration);
                }
            });
            return;
        }
        cancelToast();
        // The application context keeps the stored toast from holding an activity after that
        // activity is gone.
        toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    /**
     * Shows the text for the given milliseconds (long toasts from 2000 ms on).
     */
    public static void showToastForTime(Context context, String msg, int gravity, int xOffset, int yOffset, int millis) {
        // Only two lengths exist, so 1500 ms shows short and 3000 ms shows long; the exact time is
        // not kept.
        showToast(context, msg, gravity, xOffset, yOffset, millis >= 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showToastForTime(Context context, String msg, int millis) {
        showToastForTime(context, msg, Gravity.CENTER, 0, 0, millis);
    }

    public static void showToastCustomView(Context context, String msg) {
        showToast(context, msg);
    }

    /**
     * Shows the text even when a toast is showing already.
     */
    public static void forceShowToast(Context context, String msg) {
        showToast(context, msg);
    }

    public static void forceShowToast(Context context, String msg, int gravity, int xOffset, int yOffset) {
        showToast(context, msg, gravity, xOffset, yOffset);
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            // Cleared so that a later cancel does nothing and the dropped toast is not kept.
            toast = null;
        }
    }
}
