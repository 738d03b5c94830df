/*
 * Both methods show the message through ZernToast.showToast; the two names take the same arguments
 * and act alike.
 */
package com.welletix.tools;

import android.content.Context;

import com.welletix.jkysbase.ZernToast;

public class ToastUtils {
    public static void show(Context context, String msg) {
        ZernToast.showToast(context, msg);
    }

    public static void showToast(Context context, String msg) {
        ZernToast.showToast(context, msg);
    }
}
