package com.welletix.debuglog;

import android.content.Context;

import java.text.SimpleDateFormat;

public class DebugLogUtil {
    public static void writeLog(Context context, String info) {
    }

    public static void upload(Context context) {
    }

    public static String getCurTime() {
        // "HH" is the 24-hour clock, so 13:05 prints as 13:05. Milliseconds
        // follow after a colon.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        return dateFormat.format(System.currentTimeMillis());
    }

    public static void uploadDB(final Context context, final String channelId) {
    }
}
