package com.welletix.debuglog;

import android.content.Context;

import java.text.SimpleDateFormat;

public class DebugLogUtil {
    public static void writeLog(Context context, String info) {
    }

    public static void upload(Context context) {
    }

    public static String getCurTime() {
        // "hh" is the 12-hour clock with no AM/PM marker, so 13:05 prints as 01:05. Milliseconds
        // follow after a colon.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS");
        String date = dateFormat.format(System.currentTimeMillis());
        return date;
    }

    public static void uploadDB(final Context context, final String channelId) {
    }
}
