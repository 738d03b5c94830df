/*
 * Decides whether a weekday name falls later in the current week than today, using a numbering
 * where Monday is 1 and Sunday is 7.
 */
package com.dorsafen.tool;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;

public class WeekDayUtils {
    public static boolean isFurtureTime(String weekday) {
        // A null or empty name counts as a future day.
        if (TextUtils.isEmpty(weekday)) {
            return true;
        }
        int selectDay;
        if ("MONDAY".equals(weekday)) {
            selectDay = 1;
        } else if ("TUESDAY".equals(weekday)) {
            selectDay = 2;
        } else if ("WEDNESDAY".equals(weekday)) {
            selectDay = 3;
        } else if ("THURSDAY".equals(weekday)) {
            selectDay = 4;
        } else if ("FRIDAY".equals(weekday)) {
            selectDay = 5;
        } else if ("SATURDAY".equals(weekday)) {
            selectDay = 6;
        } else if ("SUNDAY".equals(weekday)) {
            selectDay = 7;
        } else {
            // An unrecognised name becomes -1, which is never greater than today, so it yields
            // false.
            selectDay = -1;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar numbers Sunday as 1 through Saturday as 7, so subtracting 1 gives Monday 1 to
        // Saturday 6 and Sunday 0, which is then moved to 7; on a Wednesday today is 3, "FRIDAY"
        // (5) returns true and "WEDNESDAY" returns false.
        int dayPosition = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        dayPosition = dayPosition == 0 ? 7 : dayPosition;
        if (selectDay > dayPosition) {
            return true;
        }
        return false;
    }
}
