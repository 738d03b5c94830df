/*
 * Logs info messages through JkysLog, always under the tag "L".
 */
package com.welletix.tools;

import com.welletix.jkysbase.JkysLog;

public class L {
    private static final String TAG = "L";

    public static void i(String msg) {
        JkysLog.i(TAG, msg);
    }
}
