/*
 * Parses a "yyyy-MM-dd" string into epoch milliseconds using the default time zone, returning 0
 * when parsing fails.
 */
package com.ixrelor.util;

import java.text.SimpleDateFormat;

public class DateFormatUtils {

    public static Long getTime(String time) {
        // 0 is the fallback for input that cannot be parsed.
        Long createTime = 0L;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {

            createTime = simpleDateFormat.parse(time).getTime();
        } catch (Exception e) {

        }
        return createTime;
    }
}
