package com.example.yangxiaolong.commonlib.util;

/**
 * The date helper under the name the older diet home screen uses; see DateUtils.
 */
public class TimeUtils {
    public static String formatTime(long seconds, String pattern) {
        return DateUtils.format(seconds, pattern);
    }
}
