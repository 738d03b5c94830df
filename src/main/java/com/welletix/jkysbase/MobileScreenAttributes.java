/*
 * Reads the display width and height in pixels from the context's resources, which follow the
 * current orientation.
 */
package com.welletix.jkysbase;

import android.content.Context;

public class MobileScreenAttributes {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
