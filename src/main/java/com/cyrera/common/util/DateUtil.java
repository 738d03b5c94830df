package com.cyrera.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates of the circles: how long ago the diabetes was found ("糖龄3年", "糖龄5个月"), and parsing.
 */
public class DateUtil {

    public static String getDiabetesTimeText(int diabetesType, long diabetesTime) {
        Calendar since = Calendar.getInstance();
        since.setTimeInMillis(diabetesTime);
        Calendar now = Calendar.getInstance();
        int months = (now.get(Calendar.YEAR) - since.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - since.get(Calendar.MONTH);
        if (months < 0) {
            months = 0;
        }
        return months >= 12 ? "糖龄" + months / 12 + "年" : "糖龄" + months + "个月";
    }

    /** The time in ms of a date written in the pattern; 0 when it does not parse. */
    public static long parseToMillis(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
