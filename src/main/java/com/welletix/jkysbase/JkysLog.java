/*
 * Forwards messages at each level to android.util.Log, and drops all of them while the static
 * isDebug flag is false.
 */
package com.welletix.jkysbase;

import android.util.Log;

/**
 * Log wrapper of the framework. Messages go to android.util.Log while {@link #isDebug} is on.
 */
public class JkysLog {
    /**
     * Public and mutable, so any code can turn logging off at run time; it starts on.
     */
    public static boolean isDebug = true;

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text null.
        if (isDebug) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (isDebug) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isDebug) Log.e(tag, String.valueOf(msg), tr);
    }
}
