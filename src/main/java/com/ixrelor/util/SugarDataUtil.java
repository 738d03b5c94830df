/*
 * Classifies blood-sugar readings by time of day and against high and low thresholds, and arranges
 * readings into eight-slot-per-day grids for display. Thresholds come first from a per-period rule
 * object, parsed from JSON in the key-value store and cached in the static sugarRuleData field.
 * When that is absent they come from separately stored before-meal, after-meal and lowest values.
 * getSugarColor combines the high and low lookups, and setSugarTextColor turns the resulting class
 * into a colour resource. The date helpers share one static minute-precision formatter, and the
 * factory methods build manual or converted SugarData entries. All state is static, so every
 * caller sees the same cached rules and thresholds.
 */
package com.ixrelor.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.MD5;
import com.welletix.jkysim.R;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.dorsafen.model.HomeMiddleData;
import com.dorsafen.result.SugarRuleData;
import com.ixrelor.area_patient.entity.SugarData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 血糖相关工具类
 *
 */

public class SugarDataUtil {

    /**
     * Period indexes 0 to 7 returned by getSugarDataType and read by getMonitorString; each is one
     * less than the matching string code in COLLECTINGTIME_MAP.
     */
    public static final int BEFORE_DAWN = 0;   //凌晨
    public static final int BEFORE_BREAKFAST = 1; // 空腹
    public static final int AFTER_BREAKFAST = 2;  //早餐后
    public static final int BEFORE_LUNCH = 3;     //午餐前
    public static final int AFTER_LUNCH = 4;      //午餐后
    public static final int BEFORE_SUPPER = 5;    // 晚餐前
    public static final int AFTER_SUPPER = 6;     //晚餐后
    public static final int BEFORE_SLEEP = 7;     //睡前

    /**
     * Colour classes returned by getSugarColor and read by setSugarTextColor.
     */
    public static final int COLOR_Low = 0;
    public static final int COLOR_NORMAL = 1;
    public static final int COLOR_HIGHT = 2;
    
    /**
     * Cached high thresholds, where zero means not loaded yet; getHighLineValue reloads highBef
     * while it truncates to 0 and highAfter while it is below 0.2, then keeps the value for the
     * life of the process.
     */
    public static double highBef = 0;
    public static double highAfter = 0;

    /**
     * Lazily parsed by each threshold getter from the stored rule JSON; once non-null it takes
     * precedence over the single stored thresholds, and this class never clears it.
     */
    public static SugarRuleData sugarRuleData;

    /**
     * Maps collect-timing codes "1" to "8" to their period labels.
     */
    public static final Map<String, String> COLLECTINGTIME_MAP = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;

        {
            put("1", "凌晨");
            put("2", "空腹");
            put("3", "早餐后");
            put("4", "午餐前");
            put("5", "午餐后");
            put("6", "晚餐前");
            put("7", "晚餐后");
            put("8", "睡前");
        }
    };

    /**
     * Maps server monitor-point names to collect-timing codes 1 to 8; both PRE_LAUNCH and
     * PRE_LUNCH map to 4.
     */
    public static HashMap<String, Integer> peroidTypeMap = new HashMap<String, Integer>() {
        {
            put("MIDNIGHT", 1);
            put("PRE_BREAKFAST", 2);
            put("POST_BREAKFAST", 3);
            put("PRE_LAUNCH", 4);
            put("PRE_LUNCH", 4);
            put("POST_LAUNCH", 5);
            put("PRE_SUPPER", 6);
            put("POST_SUPPER", 7);
            put("PRE_SLEEP", 8);
        }
    };

    // 根据测量时间的小时和分钟推算所属的测量时段
    public static int getSugarDataType(long time) {
        int type = AFTER_BREAKFAST;
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance uses the device's default time zone, so the same timestamp can fall
        // in a different period under another zone.
        calendar.setTimeInMillis(time);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // Hour windows in local time: 5–8 fasting, 8–10:30 after breakfast, 10:30–12 before lunch,
        // 12–16 after lunch, 16–18:30 before supper, 18:30–21 after supper, 21–23 before sleep.
        // For example 18:45 enters the 18 branch with minute 45 and gives AFTER_SUPPER.
        if (5 <= hour && hour < 8) {
            type = BEFORE_BREAKFAST;
        } else if (8 <= hour && hour < 10) {
            return AFTER_BREAKFAST;
        } else if (10 <= hour && hour < 11) {
            if (minute >= 30) {
                return BEFORE_LUNCH;
            }
            return AFTER_BREAKFAST;
        } else if (11 <= hour && hour < 12) {
            return BEFORE_LUNCH;
        } else if (12 <= hour && hour < 16) {
            return AFTER_LUNCH;
        } else if (16 <= hour && hour < 18) {
            return BEFORE_SUPPER;
        } else if (18 <= hour && hour < 19) {
            if (minute < 30) {
                return BEFORE_SUPPER;
            } else {
                return AFTER_SUPPER;
            }
        } else if (19 <= hour && hour < 21) {
            return AFTER_SUPPER;
        } else if (21 <= hour && hour < 23) {
            return BEFORE_SLEEP;
        } else {
            // Hours 23 and 0 to 4 fall through to here.
            type = BEFORE_DAWN;
        }

        return type;
    }

    /**
     * Turns a period index from getSugarDataType into its label; any index outside 0 to 7 gets the
     * after-breakfast label.
     */
    public static String getMonitorString(int type) {
        String today = "";
        switch (type) {
            case BEFORE_DAWN:
                today = "凌晨";
                break;
            case BEFORE_BREAKFAST:
                today = "早餐前";
                break;
            case AFTER_BREAKFAST:
                today = "早餐后";
                break;
            case BEFORE_LUNCH:
                today = "午餐前";
                break;
            case AFTER_LUNCH:
                today = "午餐后";
                break;
            case BEFORE_SUPPER:
                today = "晚餐前";
                break;
            case AFTER_SUPPER:
                today = "晚餐后";
                break;
            case BEFORE_SLEEP:
                today = "睡前";
                break;
            default:
                today = "早餐后";
                break;
        }
        return today;
    }

    /**
     * 获取当前页面应该展示的时间
     *
     * @return
     */
    public static int getShowPeriodIndex() {
        // Depends on the current clock, so the result moves through the day; a call at 11:15 gives
        // BEFORE_LUNCH.
        return getSugarDataType(new Date().getTime());
    }

    /**
     * Colour resources are resolved through the given context on each call; COLOR_NORMAL and any
     * unknown value take the green branch.
     */
    public static void setSugarTextColor(Context context, TextView sugarText, int color) {
        if (color == COLOR_Low) {
            sugarText.setTextColor(context.getResources().getColor(R.color.sugar_low_blue));
        } else if (color == COLOR_HIGHT) {
            sugarText.setTextColor(context.getResources().getColor(R.color.sugar_high_red));
        } else {
            sugarText.setTextColor(context.getResources().getColor(R.color.sugar_standards_green));
        }
    }

    public static void setSugarTextColor(Context context, SugarData sugarData, TextView sugarText) {
        int color = getSugarColor(context, sugarData);
        setSugarTextColor(context, sugarText, color);
    }

    public static int getSugarColor(Context context, SugarData sugarData) {
        if (sugarData.getValue() >= getHighLineValue(context, sugarData)) {
            return COLOR_HIGHT;
        } else if (sugarData.getValue() < getLowLineValue(context, sugarData)) {
            return COLOR_Low;
        } else {
            return COLOR_NORMAL;
        }
    }

    /**
     * 使用新规则 获取当前checkType所对应的high line
     *
     * @param context
     * @param sugarData
     * @return
     */
    public static double getHighLineValue(Context context, SugarData sugarData) {
        
        double high_before = 7;
        double high_after = 10;
        
        KeyValueDBService keyValueDBService = KeyValueDBService.getInstance();
        // The rule JSON is read only while the cache is empty; an empty or missing string leaves
        // it null, and the stored thresholds below are used instead.
        if (sugarRuleData == null) {
            String ruleDataStr = keyValueDBService.find("sugaRrule");
            if (!TextUtils.isEmpty(ruleDataStr)) {
                sugarRuleData = new Gson().fromJson(ruleDataStr, SugarRuleData.class);
            }
        }

        if (sugarRuleData != null) {
            // Collect timing 1 to 8 selects the matching period list, whose element 1 is the upper
            // bound; a timing outside 1 to 8 skips the switch and falls through to the stored
            // thresholds.
            int position = sugarData.getCollectTiming();
            switch (position) {
                case 1:
                    return (double) sugarRuleData.getMIDNIGHT().get(1);
                case 2:
                    return (double) sugarRuleData.getPRE_BREAKFAST().get(1);
                case 3:
                    return (double) sugarRuleData.getPOST_BREAKFAST().get(1);

                case 4:
                    return (double) sugarRuleData.getPRE_LUNCH().get(1);
                case 5:
                    return (double) sugarRuleData.getPOST_LUNCH().get(1);
                case 6:
                    return (double) sugarRuleData.getPRE_SUPPER().get(1);
                case 7:
                    return (double) sugarRuleData.getPOST_SUPPER().get(1);
                case 8:
                    return (double) sugarRuleData.getPRE_SLEEP().get(1);
            }
        }
        // The int cast makes any cached value strictly between -1 and 1 count as not loaded, so it
        // is read from the store again.
        if ((int)highBef == 0) {
            try {
                // If find returns null, concatenating with an empty string yields the text "null",
                // whose parse fails; the catch then writes the default 7 back to the store and
                // caches it.
                highBef = Double.parseDouble(""+keyValueDBService.find("sugar_highest_befor_eat"));
                high_before = highBef;
            } catch (Exception e) {
                e.printStackTrace();
                high_before = 7;
                highBef = 7;
                keyValueDBService.put("sugar_highest_befor_eat", "" + high_before);
            }
        } else {
            high_before = highBef;
        }

        // Any cached after-meal value below 0.2, including the initial 0, triggers a reload; a
        // parse failure caches and stores the default 10.
        if (highAfter < 0.2) {
            try {
                highAfter = Double.parseDouble(""+keyValueDBService.find("sugar_highest_after_eat"));
                high_after = highAfter;

            } catch (Exception e) {
                e.printStackTrace();
                high_after = 10;
                highAfter = 10;
                keyValueDBService.put("sugar_highest_after_eat", "" + high_after);
            }
            // The after-meal value is written back to the store on every reload, whether it was
            // parsed or defaulted.
            keyValueDBService.put("sugar_highest_after_eat", "" + high_after);
        } else {
            high_after = highAfter;
        }

        // Only collect timing 2 selects the before-meal threshold; timing 2 gives result 1 and
        // returns high_before, and every other timing returns high_after.
        int result = sugarData.getCollectTiming()-1;

        return result == 1 ? high_before : high_after;
    }

    /**
     * 使用新规则 获取当前checkType所对应的high line
     *
     * @param context
     * @return
     */
    public static double getBeforeHighLineValue(Context context) {
        double high_befor = 7;
        KeyValueDBService keyValueDBService = KeyValueDBService.getInstance();
        if (sugarRuleData == null) {
            String ruleDataStr = keyValueDBService.find("sugaRrule");
            if (!TextUtils.isEmpty(ruleDataStr)) {
                sugarRuleData = new Gson().fromJson(ruleDataStr, SugarRuleData.class);
            }
        }
        // With rules present this returns the pre-breakfast upper bound; otherwise it uses the
        // stored before-meal value, or 7 when the key is absent.
        if (sugarRuleData != null) {
            return (double) sugarRuleData.getPRE_BREAKFAST().get(1);
        } else {
            String highest_befor = keyValueDBService.findValue("sugar_highest_befor_eat");
            if (highest_befor == null) {
                high_befor = 7;
            } else {
                // Non-numeric stored text makes Double.valueOf throw NumberFormatException to the
                // caller, and the value is not cached in highBef.
                high_befor = Double.valueOf(highest_befor);
            }
            return high_befor;
        }
    }

    /**
     * 使用新规则 获取当前checkType所对应的high line
     *
     * @param context
     * @return
     */
    public static double getAfterHighLineValue(Context context) {
        double high_after = 10;
        KeyValueDBService keyValueDBService = KeyValueDBService.getInstance();
        if (sugarRuleData == null) {
            String ruleDataStr = keyValueDBService.find("sugaRrule");
            if (!TextUtils.isEmpty(ruleDataStr)) {
                sugarRuleData = new Gson().fromJson(ruleDataStr, SugarRuleData.class);
            }
        }
        if (sugarRuleData != null) {
            // With rules present the post-breakfast upper bound is returned; otherwise the stored
            // after-meal value, or 10 when absent, and nothing is cached in highAfter.
            return (double) sugarRuleData.getPOST_BREAKFAST().get(1);
        } else {
            String highest_after = KeyValueDBService.getInstance().findValue(
                    "sugar_highest_after_eat");
            if (highest_after == null) {
                high_after = 10;
            } else {
                high_after = Double.valueOf(highest_after);
            }
            return high_after;
        }
    }

    /**
     * 使用新规则 获取当前checkType所对应的low line
     *
     * @param context
     * @return
     */
    public static double getLowestLine(Context context) {
        double lowest = 4.4;
        KeyValueDBService keyValueDBService = KeyValueDBService.getInstance();
        if (sugarRuleData == null) {
            String ruleDataStr = keyValueDBService.find("sugaRrule");
            if (!TextUtils.isEmpty(ruleDataStr)) {
                sugarRuleData = new Gson().fromJson(ruleDataStr, SugarRuleData.class);
            }
        }
        if (sugarRuleData != null) {
            // With rules present the pre-breakfast lower bound (element 0) serves as the lowest
            // line; otherwise the stored lowest value or 4.4.
            return (double) sugarRuleData.getPRE_BREAKFAST().get(0);
        } else {
            String lowestStr = KeyValueDBService.getInstance().findValue(
                    "sugar_lowest");
            if (lowestStr == null) {
                lowest = 4.4;
            } else {
                lowest = Double.valueOf(lowestStr);
            }
            return lowest;
        }
    }

    /**
     * 使用新规则 获取当前checkType所对应的low line
     *
     * @param context
     * @param sugarData
     * @return
     */
    public static double getLowLineValue(Context context, SugarData sugarData) {
        double lowest = 4.4;
        KeyValueDBService keyValueDBService = KeyValueDBService.getInstance();
        if (sugarRuleData == null) {
            String ruleDataStr = keyValueDBService.find("sugaRrule");
            if (!TextUtils.isEmpty(ruleDataStr)) {
                sugarRuleData = new Gson().fromJson(ruleDataStr, SugarRuleData.class);
            }
        }
        if (sugarRuleData != null) {
            // Same timing-to-period mapping as getHighLineValue, but reading element 0, the lower
            // bound.
            int position = sugarData.getCollectTiming();
            switch (position) {
                case 1:
                    return (double) sugarRuleData.getMIDNIGHT().get(0);
                case 2:
                    return (double) sugarRuleData.getPRE_BREAKFAST().get(0);
                case 3:
                    return (double) sugarRuleData.getPOST_BREAKFAST().get(0);

                case 4:
                    return (double) sugarRuleData.getPRE_LUNCH().get(0);
                case 5:
                    return (double) sugarRuleData.getPOST_LUNCH().get(0);
                case 6:
                    return (double) sugarRuleData.getPRE_SUPPER().get(0);
                case 7:
                    return (double) sugarRuleData.getPOST_SUPPER().get(0);
                case 8:
                    return (double) sugarRuleData.getPRE_SLEEP().get(0);
            }
        }
        // Reached when rules are absent or the timing is outside 1 to 8; one stored low value
        // serves every period, and non-numeric text throws NumberFormatException.
        String lowestStr = KeyValueDBService.getInstance().findValue(
                "sugar_lowest");
        if (lowestStr == null) {
            lowest = 4.4;
        } else {
            lowest = Double.valueOf(lowestStr);
        }
        return lowest;
    }


    /**
     * 校正数据，通过其数量，自动判断出凌晨、早餐前、等等
     * <p/>
     * 规则如下：以查询时间节点往前推算，从最后的睡前记录开始，垂直向前推。当前测试时间节点，如出现间断则断开，忽略后面数据
     * 此版本，不考虑数据个数超过8条的情况。
     */
    public static void tidyDataPerDay(List<SugarData> datas) {
        // A null list, an empty one or more than eight readings is only logged, and the list is
        // left untouched.
        if (datas == null) {
            JkysLog.e("ERROR", "datas == null");
            return;
        }
        int count = datas.size();

        if (count == 0 || count > 8) {
            JkysLog.e("ERROR", "count < 0 or count > 8");
            return;
        }

        // A full day of eight readings is numbered by list position alone, from 0, so the list
        // must already be in period order.
        if (count == 8) {
            for (int i = 0; i < count; i++) {
                SugarData data = datas.get(i);
                data.setCollectTiming(i);
            }
            return;
        }

        // Starts at count and is decremented once per reading placed in the first branch, so it
        // always equals the number of readings from index i onward.
        int lasthourType = count; //用于记录能够填充的最小小时节点数

        for (int i = 0; i < count; i++) {
            SugarData data = datas.get(i);
            // Period indexes here are 0 to 7 from getSugarDataType, and they are written directly
            // into collectTiming.
            int type = getSugarDataType(data.getCollectTime());
            // Asks whether more periods remain from this reading's period to the end of the day
            // than readings are left; if so the reading keeps its own period. For example,
            // readings at 7:00, 13:00 and 22:00 keep periods 1, 4 and 7.
            if (8 - type > lasthourType) {

                // 如果前面还多余的空间可以填补，填充完之后跳出第一个条件
                data.setCollectTiming(type);
                lasthourType--;
            } else {
                //填充最后的type
                int tmpType = type;
                // Once the remaining readings would fill the remaining periods, they are packed
                // into consecutive periods starting at this reading's own, ignoring their times;
                // readings at 19:00 and 19:30 both compute period 6 and become 6 and 7.
                for (int j = i; j < count; j++) {
                    SugarData datatmp = datas.get(j);
                    datatmp.setCollectTiming(tmpType++);
                }
                return;
            }
        }
    }

    /**
     * Minute-precision pattern in the default locale and time zone, shared by the three helpers
     * below, so seconds are dropped when a time goes through changeTime2Day and back.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale
            .getDefault());

    /**
     * 把时间转化成时间戳(13)
     *
     * @param day
     * @return
     */
    public static long changeDay2Long(String day) {
        // Returns 0 when the text does not match the pattern, so callers cannot tell a parse
        // failure from the epoch.
        long time = 0;
        try {
            Date date = dateFormat.parse(day);
            time = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public static Date changeDay2Format(String day) {
        // Returns null when the text does not match the pattern.
        Date date = null;
        try {
            date = dateFormat.parse(day);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String changeTime2Day(long time) {
         return dateFormat.format(time);
    }

    /**
     * 从某天往前推days天的血糖记录
     * @param sugarDatas
     * @param dayCount
     * @return
     */
    public static List<SugarData> addNull(List<SugarData> sugarDatas, int dayCount, long time) {
        // Pre-fills dayCount*8 nulls so each day has one cell per collect timing and missing
        // readings show as gaps.
        List<SugarData> resultList = new ArrayList<SugarData>();
        for (int i = 0; i < dayCount*8; i++) {
            resultList.add(null);
        }
        for (SugarData sugarData : sugarDatas) {
            long collectTime = sugarData.getCollectTime();
            // Whole days between the reading and the reference time, truncated toward zero and
            // then made positive, so readings on either side of time land in the same day rows; a
            // reading 30 hours before time gives day 1.
            long day = (collectTime - time)/1000/60/60/24;
            day = Math.abs(day);
            int type = sugarData.getCollectTiming();

            // Row offset plus the zero-based timing; day 1 with timing 3 gives position 10.
            // Readings outside the grid are dropped, and a later reading for the same cell
            // replaces an earlier one.
            int position = (int) (day*8+type-1);
            if (position >= 0 && position < dayCount*8) {
                resultList.set(position, sugarData);
            }
        }
        return resultList;
    }


    public static List<SugarData[]> addNull(List<SugarData> sugarDatas) {
        // Packs readings into rows of eight timing slots, opening a new row whenever every
        // existing row already holds a reading for that timing.
        SugarData[] resultList = new SugarData[8];
        List<SugarData[]> resultLists = new ArrayList<SugarData[]>();
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < 8; i++) {
            // Placeholder entries mark free slots; a slot counts as free while its day is null,
            // which is how real readings, whose day must be set, are told apart.
            resultList[i] = new SugarData();
        }
        resultLists.add(resultList);
        for (int i = 0; i < sugarDatas.size(); i++) {
            SugarData sugarData = sugarDatas.get(i);
            // Collect timing must be 1 to 8; any other value indexes outside the array and throws.
            int type = sugarData.getCollectTiming() - 1;
            boolean placed = false;
            // First fit over existing rows; two readings with timing 2 put the first in row 0 and
            // the second in a new row 1.
            for (int s = 0; s < resultLists.size(); s++) {
                SugarData[] resultList0 = resultLists.get(s);
                SugarData slot = resultList0[type];
                if (slot != null && slot.getDay() == null) {
                    resultList0[type] = sugarData;
                    placed = true;
                    break;
                }
            }
            if (!placed) {
                SugarData[] resultList0 = new SugarData[8];
                for (int j = 0; j < 8; j++) {
                    resultList0[j] = new SugarData();
                }
                resultList0[type] = sugarData;
                resultLists.add(resultLists.size(), resultList0);
            }
        }
    return resultLists;
    }

    /**
     * 获取最近几天的日期
     * @return
     */
    public static List<String> getRecentDateStr(long endTime, int day) {
        List<String> date = new ArrayList<String>();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());

        // Round-trips through the minute pattern to drop seconds and milliseconds, then steps back
        // one 24-hour block per entry, newest first; a day count of 3 yields the end date and the
        // two dates before it.
        long changeDay2Long = changeDay2Long(changeTime2Day(endTime));
        for (int i = 0; i < day; i++) {
            date.add(format.format(new Date(changeDay2Long - i * 1000 * 60 * 60 * 24L)));
        }
        return date;
    }

    public static List<String> getMonthStr(long time) {
        List<String> date = new ArrayList<String>();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        // Clearing before set zeroes the time fields, so startTime is midnight on the first of the
        // month.
        c.clear();
        c.set(year, month, 1);
        long startTime = c.getTimeInMillis();
        // Number of days in that month, 29 for a leap February, and one MM-dd label is produced
        // per day.
        int day = c.getActualMaximum(Calendar.DATE);
        String str;
        for (int i = 0; i < day; i++) {
            str = format.format(startTime + i * 1000 * 60 * 60 * 24L);
            date.add(str);
        }
        return date;
    }


    /**
     * Returns the yyyy-MM text of the month that contains time, formatted from midnight on its
     * first day.
     */
    public static String getYearMonthStr(long time) {
        List<String> date = new ArrayList<String>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        c.clear();
        c.set(year, month, 1);
        long startTime = c.getTimeInMillis();
        int day = c.getActualMaximum(Calendar.DATE);
        return format.format(startTime);
    }


    /**
     * 加载某天到某天的数据
     *
     * @param datas
     * @param beginDay
     * @param endDay
     * @return
     */
    public static List<SugarData> getSomeDayData(List<SugarData> datas, int beginDay, int endDay) {
        // Expects the flat eight-per-day grid built by addNull(list, dayCount, time); copies days
        // beginDay up to but excluding endDay, nulls included, and throws
        // IndexOutOfBoundsException if endDay goes past the grid.
        List<SugarData> sugarDatas = new ArrayList<SugarData>();
        for (int d = beginDay; d < endDay; d++) {
            for (int t = 0; t < 8; t++) {
                int index = d * 8 + t;
                SugarData data = datas.get(index);
                sugarDatas.add(data);
            }
        }
        return sugarDatas;
    }

    /**
     * 生成上传血糖数据所需的MD5校验码
     *
     * @param uid           用户主键
     * @param collectMethod 上传方式，1、蓝牙传输, 2、扫描机, 3、手动录入
     * @param collectTiming 测量时间点
     * @param collectTime   测量时间对象
     * @return
     */
    public static String generateMD5KeyCodeWithSugarControl(String uid, int collectMethod, int collectTiming, long collectTime) {
        // The code concatenates the decimal uid, method, timing and the yyyyMMdd date of
        // collectTime; uid 42, method 3 and timing 2 give the prefix 4232 followed by eight date
        // digits. uid must parse as an int, else NumberFormatException is thrown, and leading
        // zeros are lost.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String code = String.format("%d%d%d%d", Integer.parseInt(uid), collectMethod, collectTiming, Long.parseLong(sdf.format(new Date(collectTime))));
        String md5keycode = MD5.getMD5Upper(code);
        return md5keycode.toUpperCase();
    }

    public static String generateMD5KeyCodeWithSugarManuualINput(String uid, int collectMethod, int collectTiming, long collectTime, long lclTime) {
        // Concatenates the raw values with no separators or date formatting, so the key depends on
        // exact millisecond times and keeps uid text as given.
        String md5keycode = MD5.getMD5Upper(uid + collectMethod + collectTiming + collectTime+lclTime);
        return md5keycode;
    }


    public static SugarData creatManualSugarData(float sugarValue, int state, long collectTime, int collectTiming){
        SugarData sugarData = new SugarData();

        // Truncates to the whole second and adds 1 ms; 1700000000123 becomes 1700000000001.
        long l = (collectTime/1000) *1000 + 1;

        sugarData.setValue(sugarValue);
        sugarData.setState(state);
        // Day text is built here at minute precision from the adjusted time, whereas the overload
        // below takes it from the caller.
        sugarData.setDay(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(l)));
        sugarData.setCollectTime(l);
        sugarData.setCollectTiming(collectTiming);
        // Method 3 is manual entry per the collectMethod list on
        // generateMD5KeyCodeWithSugarControl; lclTime records the moment of creation.
        sugarData.setCollectMethod(3);
        sugarData.setMac("");
        sugarData.setLclTime(new Date().getTime());
        sugarData.setDataTime(l);
        return sugarData;
    }
    public static SugarData creatManualSugarData(float sugarValue, int state, long collectTime, String daystr, int collectTiming){
        SugarData sugarData = new SugarData();

        long l = (collectTime/1000) *1000 + 1;

        sugarData.setValue(sugarValue);
        sugarData.setState(state);
        sugarData.setDay(daystr);
        sugarData.setCollectTime(l);
        sugarData.setCollectTiming(collectTiming);
        sugarData.setCollectMethod(3);
        sugarData.setMac("");
        sugarData.setLclTime(new Date().getTime());
        sugarData.setDataTime(l);
        return sugarData;
    }

    public static SugarData creatSugarDataFromBloodSugarEntry(HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity bloodSugarEntry){
        SugarData sugarTemp = new SugarData();
        sugarTemp.setCollectTime(bloodSugarEntry.getDateTime());
        // Only time, timing and value are copied; the monitor-point name goes through
        // peroidTypeMap, so an unmapped name gives a null lookup.
        sugarTemp.setCollectTiming(peroidTypeMap.get(bloodSugarEntry.getMonitorPoint()));
        sugarTemp.setValue((float)bloodSugarEntry.getValue());
        return sugarTemp;
    }

    /**
     * Callback carrying both high lines, their colour classes and the check types for a left and
     * right side.
     */
    public interface OnDataChangeListener {
        void OnDataChange(double highBefore,double highAfter,int beforeColor,int afterColor,int leftCheckType,int rightCheckType);
    }


}
