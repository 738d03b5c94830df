/*
 * Static helpers that convert between millisecond timestamps, Date objects and date strings in
 * several fixed patterns. They also compute an age, a year count since diagnosis, and relative or
 * day-based labels for a timestamp. Each call builds its own SimpleDateFormat in the default time
 * zone, except getTimeSpanFormatHHmm, which parses in UTC. Helpers that catch exceptions fall back
 * to "", 0 or -1. getTimeSpanFormatHHmm throws instead, and the string overload of
 * getAgeFromBirthTime lets parse errors propagate.
 */
package com.welletix.jkysbase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 工具类: 时间处理
 */
public class TimeUtil {

    /**
     * Converts milliseconds to "mm:ss", where minutes wrap at 60 and hours do not appear in the
     * result. Example: 3,725,000 ms gives 3725 s, then minute 62 and second 5, then minute 2, so
     * the output is "02:05".
     */
    public static String ShowTime(int time) {

        time /= 1000;
        int minute = time / 60;
        int hour = minute / 60;
        int second = time % 60;
        minute %= 60;
        return String.format("%02d:%02d", minute, second);
    }

    /**
     * 将日期字符串转换为时间戳
     *
     * @param datestring 日期字符串
     * @param formatStr  时间格式化字符串
     * @return
     */
    public static long date2TimeStamp(String datestring, String formatStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
            // Any failure (a bad pattern, null input or unparseable text) is printed and ends in
            // the -1 return below.
            return Long.parseLong(String.valueOf(sdf.parse(datestring).getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 时间戳转格式化字符串
     *
     * @param timestamp 时间戳
     * @return
     */
    public static String forMatDataTime(long timestamp) {
        String str = "";

        try {
            // Formats in the device's default time zone, so the same timestamp can show a
            // different day on devices set to different zones.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            str = sdf.format(new Date(timestamp));
        } catch (Exception e) {
        }

        return str;
    }

    /**
     * 将"yyyy-MM-dd"的数据变为"yyyy年MM月dd日"
     *
     * @param dataTime 日期字符串
     * @return 格式化的字符串
     */
    public static String forMatDataTime2(String dataTime) {
        String str = "";
        try {
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            // parse is lenient by default and ignores trailing text after a match. For example,
            // day 30 of February rolls over into March instead of failing.
            Date date1 = format1.parse(dataTime);
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日");
            str = format2.format(date1);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * 将"yyyy年MM月dd日"的数据变为"yyyy-MM-dd"
     *
     * @param dataTime 日期字符串
     * @return 格式化的字符串
     */
    public static String forMatDataTime3(String dataTime) {
        String str = "";
        try {
            // Same lenient parse as forMatDataTime2, in the opposite direction. Input that does
            // not start with the pattern yields "".
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日");
            Date date1 = format1.parse(dataTime);
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
            str = format2.format(date1);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * 将long型的数据变为"yyyy/MM/dd"
     *
     * @param time 时间戳
     * @return 格式化的字符串
     */
    public static String forMatDataTime4(long time) {
        String str = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            str = sdf.format(new Date(time));
        } catch (Exception e) {
        }

        return str;
    }

    /**
     * 将"yyyy-MM-dd"的数据变为long
     *
     * @param dataTime 日期字符串
     * @return 时间戳，解析失败返回0
     */
    public static Long forMatDataTime5(String dataTime) {
        long result = 0;
        try {
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = format1.parse(dataTime);
            // The primitive long is boxed into the Long return type. On failure the method returns
            // 0, which is the epoch itself.
            return date1.getTime();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * date类型转换为yyyy-MM-dd格式
     */
    public static String forMatDataTime6(Date date) {
        String str = "";
        try {
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            // A null date throws inside format, which is caught here, so the method returns "".
            str = format1.format(date);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * 根据生日计算年龄
     *
     * @param birth 生日，格式"yyyy-MM-dd"
     * @return
     */
    public static int getAgeFromBirthTime(String birth) {

        // 先截取到字符串中的年、月、日
        String strs[] = birth.trim().split("-");
        // Expects at least three numeric parts separated by "-". Fewer parts throw
        // ArrayIndexOutOfBoundsException and non-digit text throws NumberFormatException, and
        // neither is caught. A value like "yyyy-MM-dd HH:mm" also fails, because the third part
        // then contains the time.
        int selectYear = Integer.parseInt(strs[0]);
        int selectMonth = Integer.parseInt(strs[1]);
        int selectDay = Integer.parseInt(strs[2]);

        // 得到当前时间的年、月、日
        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayNow = cal.get(Calendar.DAY_OF_MONTH);

        // 用当前年月日减去生日年月日
        int yearMinus = yearNow - selectYear;
        int monthMinus = monthNow - selectMonth;
        int dayMinus = dayNow - selectDay;

        // Starts from the year difference and adds 1 once this year's month and day have reached
        // the birth month and day. Example: a birthday today, 24 years back, gives 25, while the
        // same birthday tomorrow gives 24. A birth date later this year or in a future year gives
        // 0.
        int age = yearMinus;// 先大致赋值
        if (yearMinus < 0) {
            age = 0;
        } else if (yearMinus == 0) {// 同年的，如果月份超过当前才认为是0岁（尚未出生）
            if (monthMinus < 0) {
                age = 0;
            } else if (monthMinus == 0) {// 同月份，若大于当前天算作1 岁
                if (dayMinus < 0) {
                    age = 0;
                } else if (dayMinus >= 0) { // 大于当前时间的算是1岁了
                    age = 1;
                }
            } else if (monthMinus > 0) {// 表示当前时间的月份在生日之后
                age = 1;
            }// end if
        } else if (yearMinus > 0) {
            if (monthMinus >= 0) {// 当前月份不早于生日的月份
                if (monthMinus == 0) {// 若同月份，则判断日
                    if (dayMinus >= 0) {
                        age = age + 1;
                    } else if (dayMinus >= 0) {// 大于当前时间的算是1岁了
                        age = age + 1;
                    }
                } else if (monthMinus > 0) {// 表示当前时间的月份在生日之后
                    age = age + 1;
                }// end if
            }// end if
        }// end if

        return age;
    }

    /**
     * 根据生日计算年龄
     *
     * @param birthTime 生日时间戳
     * @return
     */
    public static int getAgeFromBirthTime(long birthTime) {
        Date date = new Date(birthTime);
        // Formats the timestamp in the default time zone, then reuses the string path above.
        return getAgeFromBirthTime(new SimpleDateFormat("yyyy-MM-dd").format(date));
    }

    /**
     * 根据生日计算年龄
     *
     * @param date 生日
     * @return
     */
    public static int getAgeFromBirthTime(Date date) {
        Date copyDate = new Date(date.getTime());
        // A null date throws NullPointerException at getTime.
        return getAgeFromBirthTime(new SimpleDateFormat("yyyy-MM-dd").format(copyDate));
    }

    /**
     * 获取当前时间
     *
     * @return Timestamp 时间戳
     */
    public static long getCurrentTime() {
        return new Date().getTime();
    }

    /**
     * 将字符串的时间转换为时间戳
     *
     * @param dateStr    字符串时间
     * @param formatType 字符串转换的格式
     * @return long 毫秒数 时间戳
     */
    public static long getDateFromStr(String dateStr, String formatType) {
        long timeStamp = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formatType);
            // A parse failure prints the stack trace and returns 0.
            timeStamp = sdf.parse(dateStr).getTime();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    /**
     * 根据病历信息得到糖龄
     *
     * @param diabetesType
     * @param diagnosisTime
     * @return
     */
    public static String getDiabetesYear(int diabetesType, long diagnosisTime) {
        // A diabetesType of 0 returns an empty string; any other value goes on to the year count.
        if (diabetesType == 0) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(diagnosisTime);
        int diagnosisYear = calendar.get(Calendar.YEAR);
        // Compares calendar years only. A diagnosis late last year already shows "1 年" early this
        // year, while a diagnosis this year or in the future falls to the under-one-year text.
        int subYear = currentYear - diagnosisYear;
        if (subYear > 0) {
            return String.valueOf(subYear) + " 年";
        } else {
            return "未满1年";
        }
    }

    /**
     * 将时间戳按指定格式转换为字符串
     *
     * @param timeStamp 时间戳
     * @param format    转换的格式 格式
     */
    public static String getFormatTime(long timeStamp, String format) {
        // SimpleDateFormat.format(Object) accepts the boxed long directly as milliseconds.
        return new SimpleDateFormat(format).format(timeStamp);
    }

    /**
     * 将时间戳转换为相对当前时间的描述
     */
    public static String getInterval(long timeStamp) {
        Calendar todayCal = null;
        Calendar cal = null;
        String result = null;
        cal = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Moves both calendars to hour 0 and minute 0, but seconds and milliseconds are kept. The
        // println calls write these moved times to standard output.
        cal.setTimeInMillis(timeStamp);
        cal.set(Calendar.HOUR_OF_DAY, 00);
        cal.set(Calendar.MINUTE, 00);
        System.out.println(f.format(cal.getTime()));

        todayCal = Calendar.getInstance();
        long todayTimeStamp = System.currentTimeMillis();
        todayCal.set(Calendar.HOUR_OF_DAY, 00);
        todayCal.set(Calendar.MINUTE, 00);
        System.out.println(f.format(todayCal.getTime()));
        long oneDayTimeStamp = 60 * 60 * 24 * 1000l;
        // The branch is picked by the difference in whole 24-hour periods since the epoch between
        // the two moved times. 0 or less takes this branch, including timestamps in the future,
        // and 1 takes the second branch. Here diffTime is in seconds and future times are clamped
        // to 0. Example: 90 s gives 1 plus the minutes suffix.
        if (0 >= ((todayCal.getTimeInMillis() / oneDayTimeStamp) - (cal.getTimeInMillis() / oneDayTimeStamp))) {
            long diffTime = (todayTimeStamp - timeStamp) / 1000l;
            if (diffTime <= 0) {
                diffTime = 0;
            }

            if (diffTime == 0) {
                result = "刚刚";
            } else if (diffTime < 30) {
                result = diffTime + "秒以前";
            } else if (diffTime >= 30 && diffTime < 60) {
                result = "半分钟前";
            } else if (diffTime >= 60 && diffTime < 60 * 60) {
                diffTime = diffTime / 60;
                result = diffTime + "分钟前";
            } else if (diffTime >= 60 * 60 && diffTime < 60 * 60 * 24) {
                diffTime = diffTime / 60;
                diffTime = diffTime / 60;
                // Hours are integer-divided. So 12 h 59 min still counts as 12 and gets the
                // hours-ago text, while 13 h switches to today plus HH:mm.
                if (diffTime <= 12) {
                    result = diffTime + "小时前";
                } else {
                    //大于12小时按"今天HH:mm"
                    result = "今天" + getFormatTime(timeStamp, "HH:mm");
                }
            }
        } else if (1 == ((todayCal.getTimeInMillis() / oneDayTimeStamp) - (cal.getTimeInMillis() / oneDayTimeStamp))) {
            // 昨天内  昨天HH:mm
            result = "昨天" + getFormatTime(timeStamp, "HH:mm");
        } else {
            // 其他时间  "MM月dd日 HH:mm"
            result = getFormatTime(timeStamp, "MM月dd日 HH:mm");
        }

        return result;
    }

    /**
     * 获取患者时间
     *
     * @param timeStamp 时间戳 时间戳
     */
    public static String getPatientOrderTime(long timeStamp) {
        Calendar todayCal = null;

        String result = null;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        cal.set(Calendar.HOUR_OF_DAY, 00);
        cal.set(Calendar.MINUTE, 00);

        todayCal = Calendar.getInstance();
        todayCal.set(Calendar.HOUR_OF_DAY, 00);
        todayCal.set(Calendar.MINUTE, 00);

        long oneDayTimeStamp = 60 * 60 * 24 * 1000l;
        // Uses the same period difference as getInterval. Future timestamps also land in this
        // first branch and show HH:mm only.
        if (0 >= ((todayCal.getTimeInMillis() / oneDayTimeStamp) - (cal.getTimeInMillis() / oneDayTimeStamp))) {
            //同一天  HH:mm
            result = getFormatTime(timeStamp, "HH:mm");
        } else if (1 == ((todayCal.getTimeInMillis() / oneDayTimeStamp) - (cal.getTimeInMillis() / oneDayTimeStamp))) {
            // 昨天内  昨天HH:mm
            result = "昨天" + getFormatTime(timeStamp, "HH:mm");
        } else {
            // 其他时间  "yyyy-MM-dd HH:mm"
            result = getFormatTime(timeStamp, "yyyy-MM-dd HH:mm");
        }

        return result;
    }

    /**
     * 将字符串HH:mm的时间解析为毫秒数，并加上今日0点时间戳
     *
     * @param timeStr 字符串时间
     * @return 毫秒数
     */
    public static long getTimeSpanFormatHHmm(String timeStr) throws Exception {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Throws ParseException when timeStr does not match HH:mm. The parsed value is relative to
        // 1970-01-01 00:00 UTC, i.e. the milliseconds since midnight.
        long spanTime = dateFormat.parse(timeStr).getTime();
        // Example: "08:30" parses to 30,600,000 ms. Adding today's local midnight gives 08:30
        // local time today.
        return spanTime + getTodayZeroTimeStamp();
    }

    /**
     * 获得今日0点时间戳
     *
     * @return
     */
    public static long getTodayZeroTimeStamp() {
        Calendar cal = null;
        cal = Calendar.getInstance();
        // Clears every field below the day, so the result is the exact start of today in the
        // default time zone.
        cal.set(Calendar.HOUR_OF_DAY, 00);
        cal.set(Calendar.MINUTE, 00);
        cal.set(Calendar.SECOND, 00);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * 判断两个时间戳是否是同一天
     *
     * @param timestampBg 开始时间
     * @param timestampEd 结束时间
     * @return
     */
    public static boolean isSameDay(long timestampBg, long timestampEd) {
        // Compares local calendar dates as strings, so two timestamps are the same day only if
        // they print the same date in the default time zone.
        String dateBg = getFormatTime(timestampBg, "yyyy-MM-dd");
        String dateEd = getFormatTime(timestampEd, "yyyy-MM-dd");
        return dateBg.equals(dateEd);
    }


    /**
     * 判断时间戳是否是今天
     *
     * @param timestamp 时间戳
     * @return
     */
    public static boolean isToday(long timestamp) {
        if (isSameDay(timestamp, getCurrentTime())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 将时间对象按指定格式转换为字符串
     *
     * @param date   时间对象 时间
     * @param format 转换的格式 格式
     */
    public static String getFormatTime(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * 将long型的数据变为"yyyy-MM-dd"
     *
     * @param time 时间戳
     * @return 格式化的字符串
     */
    public static String forMatDataTime5(long time) {
        // This overload is picked for a long argument and returns text. The String overload of
        // forMatDataTime5 above parses to a Long, so the argument's type decides which one runs.
        String str = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            str = sdf.format(new Date(time));
        } catch (Exception e) {
        }

        return str;
    }
}
