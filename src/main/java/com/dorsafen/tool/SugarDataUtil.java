/*
 * Sorts blood glucose readings into daily measurement periods, lays them out in grids of eight
 * slots per day, and rates each value against per-period low and high thresholds. Periods use
 * three encodings: zero-based checkpoint ints 0–10, one-based period codes 1–11 plus 99 (kept in
 * collectTiming and in bean periods), and string names. The static maps and switch methods convert
 * between these encodings. The threshold getters lazily parse the JSON found under sugaRrule into
 * the shared static sugarRuleData. Without it they fall back to single values read through
 * OpenActionUtil, or to the defaults 7, 10 and 4.4. The bean-based colour methods and
 * getPerioidVal only read sugarRuleData, so they give green or null until it has been set, for
 * example by one of those getters.
 */
package com.dorsafen.tool;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welletix.action.OpenActionUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.MD5;
import com.welletix.medical_service.R;
import com.dorsafen.model.HomeMiddleData;
import com.dorsafen.model.SugarData;
import com.dorsafen.model.SugarListDataV2;
import com.dorsafen.result.SugarRuleData;
import com.dorsafen.result.SugarTableResult;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 血糖工具类
 */

public class SugarDataUtil {

    /**
     * 时间段（checkpoint）
     */
    public final static int BEFORE_DAWN = 0;//凌晨（0~5点）
    /**
     * Adding 1 to a checkpoint gives the period code kept in collectTiming and in bean periods, so
     * BEFORE_LUNCH 3 becomes code 4; checkpoints 0–7 are also the column positions of the per-day
     * grids.
     */
    public final static int BEFORE_BREAKFAST = 1;//早餐前
    public final static int AFTER_BREAKFAST = 2;//早餐后
    public final static int BEFORE_LUNCH = 3;//午餐前
    public final static int AFTER_LUNCH = 4;//午餐后
    public final static int BEFORE_SUPPER = 5;//晚餐前
    public final static int AFTER_SUPPER = 6;//晚餐后
    public final static int BEFORE_SLEEP = 7;//睡前（21-24点）
    /**
     * Checkpoints 8–10 lie outside the eight-column grids and have codes 9–11; getSugarDataType
     * returns them only when isshow11 holds.
     */
    public final static int AFTER_BREAKFAST_1 = 8;//早餐后1小时
    public final static int AFTER_LUNCH_1 = 9;//午餐后1小时
    public final static int AFTER_SUPPER_1 = 10;//晚餐后1小时

    /**
     * PRE_LAUNCH and PRE_LUNCH are separate spellings, and only PRE_LUNCH is matched by the name
     * switches in getPerioidVal and the name-based getSugarColor overloads.
     */
    public final static String MIDNIGHT = "MIDNIGHT";
    public final static String PRE_BREAKFAST = "PRE_BREAKFAST";
    public final static String POST_BREAKFAST = "POST_BREAKFAST";
    public final static String POST_BREAKFAST_1 = "POST_BREAKFAST_1";
    public final static String PRE_LAUNCH = "PRE_LAUNCH";
    public final static String PRE_LUNCH = "PRE_LUNCH";
    public final static String POST_LUNCH = "POST_LUNCH";
    public final static String POST_LUNCH_1 = "POST_LUNCH_1";
    public final static String PRE_SUPPER = "PRE_SUPPER";
    public final static String POST_SUPPER = "POST_SUPPER";
    public final static String POST_SUPPER_1 = "POST_SUPPER_1";
    public final static String PRE_SLEEP = "PRE_SLEEP";

    /**
     * Names in checkpoint order, so index i matches checkpoint i (index 3 holds PRE_LAUNCH for
     * BEFORE_LUNCH); only the eight grid periods are listed.
     */
    public static ArrayList<String> PERIOD_MAPS = new ArrayList<String>() {
        {
            add(MIDNIGHT);
            add(PRE_BREAKFAST);
            add(POST_BREAKFAST);
            add(PRE_LAUNCH);
            add(POST_LUNCH);
            add(PRE_SUPPER);
            add(POST_SUPPER);
            add(PRE_SLEEP);
        }
    };

    /**
     * Name-to-code lookup for the eight grid periods, with both lunch spellings giving code 4;
     * creatSugarDataFromBloodSugarEntry reads it.
     */
    public static HashMap<String, Integer> peroidTypeMap = new HashMap<String, Integer>() {
        {
            put(MIDNIGHT, BEFORE_DAWN + 1);
            put(PRE_BREAKFAST, BEFORE_BREAKFAST + 1);
            put(POST_BREAKFAST, AFTER_BREAKFAST + 1);
            put(PRE_LAUNCH, BEFORE_LUNCH + 1);
            put(PRE_LUNCH, BEFORE_LUNCH + 1);
            put(POST_LUNCH, AFTER_LUNCH + 1);
            put(PRE_SUPPER, BEFORE_SUPPER + 1);
            put(POST_SUPPER, AFTER_SUPPER + 1);
            put(PRE_SLEEP, BEFORE_SLEEP + 1);
        }
    };

    // 部分颜色
    public final static int REDCOLOR = -234669;
    /**
     * Packed colour ints returned as they are by the bean-based getSugarColor overloads: REDCOLOR
     * below the range minimum, VIOLETCOLOR at or above its maximum, GREENCOLOR otherwise and on
     * any exception.
     */
    public final static int VIOLETCOLOR = -4359432;
    public final static int GREENCOLOR = -8005333;

    // 颜色种类
    /**
     * 偏低
     */
    public final static int COLOR_Low = 0;
    /**
     * 正常
     */
    public final static int COLOR_NORMAL = 1;
    /**
     * 偏高
     */
    public final static int COLOR_HIGHT = 2;

    // 血糖值的数据源
    /**
     * 硬件
     */
    public final static int SOURCE_DEVICE = 1;
    /**
     * 手动输入
     */
    public final static int SOURCE_MANNUAL = 3;
    /**
     * APP发现血糖检测
     */
    public final static int SOURCE_GLU = 4;
    /**
     * 从医院获取
     */
    public final static int SOURCE_HOSPITAL = 10;

    /**
     * 糖尿病初始化血糖线的值
     */
    public static double highBef = 0;//早餐前
    /**
     * Fallback upper thresholds cached by getHighLineValue when no rule data exists. highBef is
     * reloaded whenever it truncates to 0, and highAfter whenever it is below 0.2, so a stored 0.1
     * is read again on every call.
     */
    public static double highAfter = 0;//餐后；
    public static double highAfter_1 = 0;

    /**
     * 血糖线更改监听器
     */
    public interface OnDataChangeListener {
        /**
         * Receives the before-meal and after-meal upper thresholds plus colour category codes for
         * four periods.
         */
        void OnDataChange(double higherBef, double higherAfterEat, int beforedawnColor, int beforeBreakfastColor, int beforeLunchColor, int beforeSupperColor);
    }

    /**
     * Per-period ranges where element 0 is the low bound and element 1 the high bound. The
     * threshold getters fill it only while it is null and never reset it, so later changes to the
     * stored JSON show only if a caller assigns this field.
     */
    public static SugarRuleData sugarRuleData;

    /**
     * Display labels keyed by period code as text: the codes periodInt2String handles, "1" to "11"
     * plus "99" for random.
     */
    public static final Map<String, String> COLLECTINGTIME_MAP = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;

        {
            put("1", "凌晨");
            put("2", "空腹");
            put("3", "早餐后2小时");
            put("4", "午餐前");
            put("5", "午餐后2小时");
            put("6", "晚餐前");
            put("7", "晚餐后2小时");
            put("8", "睡前");
            put("9", "早餐后1小时");
            put("10", "午餐后1小时");
            put("11", "晚餐后1小时");
            put("99", "随机");
        }
    };

    /**
     * Name for readings with no fixed period; it is code 99 in PERIOD_INDEXMAP and
     * periodInt2String.
     */
    public static final String RANDOM = "RANDOM";

    /**
     * Name-to-code table and inverse of periodInt2String, e.g. POST_LUNCH_1 gives 10 and RANDOM
     * gives 99; PRE_LAUNCH has no entry.
     */
    public static final Map<String, Integer> PERIOD_INDEXMAP = new HashMap<String, Integer>() {
        private static final long serialVersionUID = 1L;

        {
            put("MIDNIGHT", 1);
            put("PRE_BREAKFAST", 2);
            put("POST_BREAKFAST_1", 9);
            put("POST_BREAKFAST", 3);
            put("PRE_LUNCH", 4);
            put("POST_LUNCH_1", 10);
            put("POST_LUNCH", 5);
            put("PRE_SUPPER", 6);
            put("POST_SUPPER_1", 11);
            put("POST_SUPPER", 7);
            put("PRE_SLEEP", 8);
            put(RANDOM, 99);
        }
    };

    /**
     * Minute-precision format shared by changeDay2Format, changeDay2Long and changeTime2Day, so a
     * format-then-parse round trip drops seconds and milliseconds.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());


    /**
     * 将若干天的数据，填补整齐，空缺的为null
     *
     * @param sugarDatas
     * @param days
     * @param startTime
     * @return
     */
    public static List<SugarData> addNull(List<SugarData> sugarDatas, int days, long startTime) {
        // Builds days*8 null slots and puts each reading at day*8 + collectTiming - 1, where day
        // is the number of whole 24-hour spans between its collectTime and startTime. Example:
        // code 3 collected 2.5 days after startTime gives 2 + 2*8 = 18.
        List<SugarData> datas = new ArrayList<SugarData>();
        for (int i = 0; i < days * 8; i++) {
            datas.add(null);
        }

        for (SugarData sugarData : sugarDatas) {
            // Math.abs places readings before startTime by their distance as well, and the long
            // division truncates, so anything under 24 hours away lands in day 0.
            int id = (int) (sugarData.getCollectTiming() - 1 + Math.abs((sugarData.getCollectTime() - startTime) / 1000 / 60 / 60 / 24) * 8);
            // Ids outside 0..days*8-1 are dropped, and a later reading with the same id replaces
            // an earlier one.
            if (id >= 0 && id < (days * 8)) {
                datas.set(id, sugarData);
            }
        }

        return datas;
    }

    /**
     * 按测量时段把数据排进每行8个的数组，时段位置已被占用时另起一行
     *
     * @param sugarDatas
     * @return
     */
    public static List<SugarData[]> addNull(List<SugarData> sugarDatas) {
        // Each row starts as eight placeholder SugarData objects, recognised by getDay() returning
        // null; column i holds period code i+1.
        SugarData[] sugarDataArray = new SugarData[8];

        List<SugarData[]> dataArrays = new ArrayList<SugarData[]>();
        for (int j = 0; j < 8; j++) {
            sugarDataArray[j] = new SugarData();
        }
        dataArrays.add(sugarDataArray);

        for (int h = 0; h < sugarDatas.size(); h++) {
            SugarData sugarData = sugarDatas.get(h);
            boolean isRelpce = false;
            // collectTiming must be 1–8 here, or the column index falls outside the row and the
            // array access throws.
            int replaceColId = sugarData.getCollectTiming() - 1;

            // Rows are scanned top-down, and the reading takes the first row whose column still
            // holds a placeholder, so row k holds the k-th reading of each period in input order.
            // Example: codes 2, 2, 5 fill row 0 columns 1 and 4 and row 1 column 1. A reading
            // whose own day is null also looks like a placeholder and can be replaced later.
            for (int i = 0; i < dataArrays.size(); i++) {
                SugarData[] array = dataArrays.get(i);
                // 位置上还是占位数据（day为空）时，直接替换
                if (array[replaceColId] != null && array[replaceColId].getDay() == null) {
                    dataArrays.get(i)[replaceColId] = sugarData;
                    isRelpce = true;
                    break;
                }
            }
            // This column is taken in every row, so a new placeholder row is appended that holds
            // only this reading.
            if (!isRelpce) {
                SugarData[] sugarData2 = new SugarData[8];
                for (int i = 0; i < 8; i++) {
                    sugarData2[i] = new SugarData();
                }
                sugarData2[replaceColId] = sugarData;
                dataArrays.add(dataArrays.size(), sugarData2);
            }
        }

        return dataArrays;
    }


    /**
     * 按测量时间调整某一天数据的时段
     *
     * @param sugarDatas
     */
    public static void tidyDataPerDay(List<SugarData> sugarDatas) {
        // Rewrites collectTiming for one day's readings in list order, using zero-based
        // checkpoints rather than the one-based codes used elsewhere; a null list is only logged.
        if (sugarDatas == null) {
            JkysLog.e("ERROR", "datas == null");
            return;
        }

        int size = sugarDatas.size();
        // Empty lists and lists longer than eight are logged and left unchanged.
        if (size == 0 || size > 8) {
            JkysLog.e("ERROR", "count < 0 or count > 8");
            return;
        }

        // Exactly eight readings take checkpoints 0–7 in list order, whatever their times.
        if (size == 8) {
            for (int i = 0; i < size; i++) {
                sugarDatas.get(i).setCollectTiming(i);
            }
            return;
        }

        // leave counts readings not yet placed. A reading keeps its time-derived checkpoint while
        // more slots remain from that checkpoint through 7 than readings left. At the first
        // reading where that fails, it and every later reading get consecutive checkpoints
        // starting at its type.
        int start = 0;
        int leave = size;
        int index = 0;
        for (; index < size; index++) {
            SugarData sugarData = sugarDatas.get(index);
            int type = SugarDataUtil.getSugarDataType(sugarData.getCollectTime());
            // Example: three readings at 16:00, 17:00 and 22:00 without isshow11 have types 5, 5,
            // 7. The first gives 8 - 5 = 3, not above leave 3, so start becomes 5 and they get 5,
            // 6, 7. A type of 8–10 from the isshow11 table always stops the loop here.
            if (8 - type > leave) {
                sugarData.setCollectTiming(type);
                leave--;
            } else {
                start = type;
                break;
            }
        }

        // 剩余的数据从当前时段起依次排列
        for (int i = index; i < size; i++) {
            sugarDatas.get(i).setCollectTiming(start);
            start++;
        }
    }


    /**
     * Upper threshold for the reading's one-based period code. With rule data, codes 1–8 return
     * element 1 of their period's range. Other codes, such as 9–11 or 99, fall through to the
     * fallbacks even then. Without rule data, code 2 gets highBef and every other code gets
     * highAfter.
     */
    public static double getHighLineValue(Context context, SugarData sugarData) {
        if (sugarRuleData == null) {
            // Runs only while sugarRuleData is null. An empty or absent string leaves it null, so
            // later calls try again. Malformed JSON makes Gson throw out of this method.
            String sugarAlert = OpenActionUtil.find("sugaRrule");
            if (!TextUtils.isEmpty(sugarAlert)) {
                sugarRuleData = new Gson().fromJson(sugarAlert, SugarRuleData.class);
            }
        }
        if (sugarRuleData != null) {
            switch (sugarData.getCollectTiming()) {
                case BEFORE_DAWN+1:
                    return sugarRuleData.getMIDNIGHT().get(1);
                case BEFORE_BREAKFAST + 1:
                    return sugarRuleData.getPRE_BREAKFAST().get(1);
                case AFTER_BREAKFAST + 1:
                    return sugarRuleData.getPOST_BREAKFAST().get(1);
                case BEFORE_LUNCH + 1:
                    return sugarRuleData.getPRE_LUNCH().get(1);
                case AFTER_LUNCH + 1:
                    return sugarRuleData.getPOST_LUNCH().get(1);
                case BEFORE_SUPPER + 1:
                    return sugarRuleData.getPRE_SUPPER().get(1);
                case AFTER_SUPPER + 1:
                    return sugarRuleData.getPOST_SUPPER().get(1);
                case BEFORE_SLEEP + 1:
                    return sugarRuleData.getPRE_SLEEP().get(1);
            }
        }
        // If the value cannot be parsed, the default 7 is used and written back. This includes the
        // case where find gives null and the concatenation produces the text "null".
        if ((int) highBef == 0) {
            try {
                highBef = Double.parseDouble(OpenActionUtil.find("sugar_highest_befor_eat") + "");
            } catch (Exception e) {
                e.printStackTrace();
                highBef = 7;
                OpenActionUtil.put("sugar_highest_befor_eat", highBef + "");
            }
        }
        // highAfter is preset to 10 and then replaced by the parsed value. The final put writes
        // the result back on every reload, so an unparseable value is persisted as 10.
        if (highAfter < 0.2) {
            highAfter = 10;
            try {
                highAfter = Double.parseDouble(OpenActionUtil.find("sugar_highest_after_eat") + "");
            } catch (Exception e) {
                e.printStackTrace();
                highAfter = 10;
                OpenActionUtil.put("sugar_highest_after_eat", highAfter + "");
            }

            OpenActionUtil.put("sugar_highest_after_eat", highAfter + "");
        }
        // Shifts the code back to a checkpoint so the labels read as periods; the listed cases
        // only fall into default, so midnight and bedtime readings also get highAfter.
        switch (sugarData.getCollectTiming() - 1) {
            case BEFORE_BREAKFAST:// 早餐前
                return highBef;
            case AFTER_BREAKFAST:
            case BEFORE_LUNCH:
            case AFTER_LUNCH:
            case BEFORE_SUPPER:
            case AFTER_SUPPER:
            default:
                return highAfter;
        }
    }

    /**
     * Lower threshold: element 0 of the period's range for codes 1–8 when rule data exists.
     * Otherwise a single value, sugar_lowest, applies to every period, defaulting to 4.4 when find
     * gives null.
     */
    public static double getLowLineValue(Context context, SugarData sugarData) {
        if (sugarRuleData == null) {
            String sugarAlert = OpenActionUtil.find("sugaRrule");
            if (!TextUtils.isEmpty(sugarAlert)) {
                sugarRuleData = new Gson().fromJson(sugarAlert, SugarRuleData.class);
            }
        }
        if (sugarRuleData != null) {
            switch (sugarData.getCollectTiming()) {
                case BEFORE_DAWN+1:
                    return sugarRuleData.getMIDNIGHT().get(0);
                case BEFORE_BREAKFAST + 1:
                    return sugarRuleData.getPRE_BREAKFAST().get(0);
                case AFTER_BREAKFAST + 1:
                    return sugarRuleData.getPOST_BREAKFAST().get(0);
                case BEFORE_LUNCH + 1:
                    return sugarRuleData.getPRE_LUNCH().get(0);
                case AFTER_LUNCH + 1:
                    return sugarRuleData.getPOST_LUNCH().get(0);
                case BEFORE_SUPPER + 1:
                    return sugarRuleData.getPRE_SUPPER().get(0);
                case AFTER_SUPPER + 1:
                    return sugarRuleData.getPOST_SUPPER().get(0);
                case BEFORE_SLEEP + 1:
                    return sugarRuleData.getPRE_SLEEP().get(0);


            }
        }

        // A value that is not a number makes Double.valueOf throw, and nothing here catches it.
        String sugarAlert = OpenActionUtil.find("sugar_lowest");
        double low = 4.4;
        if (sugarAlert != null) {
            low = Double.valueOf(sugarAlert);
        }
        return low;
    }

    /**
     * Returns null when the text does not match "yyyy-MM-dd HH:mm", null input included.
     */
    public static Date changeDay2Format(String day) {
        try {
            return dateFormat.parse(day);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same parse, but any failure gives 0, so callers see the epoch rather than an error.
     */
    public static long changeDay2Long(String day) {
        try {
            return dateFormat.parse(day).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 测量时间转换为"yyyy-MM-dd HH:mm"格式的字符串
     *
     * @param collectTime 测量时间
     * @return 时间
     */
    public static String changeTime2Day(long collectTime) {
        // DateFormat.format accepts the boxed long as a Number of epoch milliseconds.
        return dateFormat.format(collectTime);
    }

    /**
     * A null bean is treated as code 3; otherwise the bean's own period code is returned
     * unchanged.
     */
    public static int querySugardatatype(SugarListDataV2.SugardataBean bean) {
        if (bean == null) {
            return 3;
        }
        return bean.getPeriod();
    }

    /**
     * Maps a timestamp to a zero-based checkpoint by its hour and minute in the default time zone.
     * With isshow11, half-open windows split each meal into one-hour and later checkpoints, so
     * 18:45 gives AFTER_SUPPER_1. Otherwise an hour table with splits at 10:30 and 18:30 gives
     * AFTER_SUPPER for 18:45. Times from 00:00 to 04:59 give BEFORE_DAWN in both tables.
     */
    public static int getSugarDataType(long collectTime) {

		/*
		 凌晨血糖-MIDNIGHT
		 空腹血糖-PRE_BREAKFAST
		 早餐后血糖-POST_BREAKFAST
		 睡前-PRE_SLEEP
		 * */

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(collectTime);
        int hour = mCalendar
                .get(Calendar.HOUR_OF_DAY);
        int minute = mCalendar
                .get(Calendar.MINUTE);
        TimeCaculate startTime = new TimeCaculate(hour, minute);
        // Windows are tried in order, and each end equals the next start, so every minute from
        // 05:00 on falls in exactly one window.
        if (DiabeteSugarStateUtil.isshow11()) {
            if (SugarDataUtil.timebetween(
                    startTime, 5, 0, 8, 0)) {
                return SugarDataUtil.BEFORE_BREAKFAST;
            } else if (SugarDataUtil.timebetween(
                    startTime, 8, 0, 9, 30)) {
                return SugarDataUtil.AFTER_BREAKFAST_1;
            } else if (SugarDataUtil.timebetween(
                    startTime, 9, 30, 10, 30)) {
                return SugarDataUtil.AFTER_BREAKFAST;
            } else if (SugarDataUtil.timebetween(
                    startTime, 10, 30, 12, 0)) {
                return SugarDataUtil.BEFORE_LUNCH;
            } else if (SugarDataUtil.timebetween(
                    startTime, 12, 0, 14, 0)) {
                return SugarDataUtil.AFTER_LUNCH_1;
            } else if (SugarDataUtil.timebetween(
                    startTime, 14, 0, 16, 0)) {
                return SugarDataUtil.AFTER_LUNCH;
            } else if (SugarDataUtil.timebetween(
                    startTime, 16, 0, 18, 30)) {
                return SugarDataUtil.BEFORE_SUPPER;
            } else if (SugarDataUtil.timebetween(
                    startTime, 18, 30, 20, 0)) {
                return SugarDataUtil.AFTER_SUPPER_1;
            } else if (SugarDataUtil.timebetween(
                    startTime, 20, 0, 21, 0)) {
                return SugarDataUtil.AFTER_SUPPER;
            } else if (SugarDataUtil.timebetween(
                    startTime, 21, 0, 24, 0)) {
                // HOUR_OF_DAY never reaches 24, so this window runs through 23:59.
                return SugarDataUtil.BEFORE_SLEEP;
            } else {
                return SugarDataUtil.BEFORE_DAWN;
            }
        } else {
        /*
			空腹血糖 -PRE_BREAKFAST
			早餐后血糖 -POST_BREAKFAST
			午餐前血糖 - PRE_LAUNCH
			午餐后血糖 - POST_LUNCH
			晚餐前 - PRE_SUPPER
			晚餐后 - POST_SUPPER
			睡前血糖 -PRE_SLEEP
		*/
            if (hour >= 5 && hour < 8) {
                // Only the hour is compared, except in the 10 and 18 o'clock hours, where minute
                // 30 is the boundary: 10:29 is after breakfast and 10:30 is before lunch.
                return SugarDataUtil.BEFORE_BREAKFAST;
            } else if (hour >= 8 && hour < 10) {
                return SugarDataUtil.AFTER_BREAKFAST;
            } else if (hour >= 10
                    && hour < 11) {
                if (minute < 30) {
                    return SugarDataUtil.AFTER_BREAKFAST;
                }
                return SugarDataUtil.BEFORE_LUNCH;
            } else if (hour >= 11 && hour < 12) {
                return SugarDataUtil.BEFORE_LUNCH;
            } else if (hour >= 12 && hour < 16) {
                return SugarDataUtil.AFTER_LUNCH;
            } else if (hour >= 16 && hour < 18) {
                return SugarDataUtil.BEFORE_SUPPER;
            } else if (hour >= 18 && hour < 19) {
                if (minute < 30) {
                    return SugarDataUtil.BEFORE_SUPPER;
                }
                return SugarDataUtil.AFTER_SUPPER;
            } else if (hour >= 19 && hour < 21) {
                return SugarDataUtil.AFTER_SUPPER;
            } else if (hour >= 21 && hour < 24) {
                return SugarDataUtil.BEFORE_SLEEP;
            } else {
                return SugarDataUtil.BEFORE_DAWN;
            }
        }
    }


    /**
     * Checkpoint for the device's current time.
     */
    public static int getShowPeriodIndex() {
        return getSugarDataType(new Date().getTime());
    }


    /**
     * Colour for a list reading. Codes 1, 2, 4, 6 and 8 use the MIDNIGHT range, and codes 3, 5 and
     * 7 use POST_BREAKFAST. All others use POST_BREAKFAST_1 when isshow11 holds, else
     * POST_BREAKFAST. With a range of 4.4 to 7.0, a value of 4.3 gives REDCOLOR, 7.0 gives
     * VIOLETCOLOR and 5.5 gives GREENCOLOR.
     */
    public static int getSugarColor(SugarListDataV2.SugardataBean sugardataBean) {
        // Reads sugarRuleData without loading it, so every reading is green until it has been set.
        if (sugarRuleData == null) return GREENCOLOR;
        try {
            BigDecimal bigDecimalValue = new BigDecimal(sugardataBean.getValue());
            bigDecimalValue.setScale(1, BigDecimal.ROUND_HALF_UP);

            //period 1、2、4、6、8条件的判断；
            //period 3、5、7条件的判断；

            BigDecimal bigDecimalMinValue = null;
            BigDecimal bigDecimalMaxValue = null;

            switch (sugardataBean.getPeriod()) {
                case 1:
                case 2:
                case 4:
                case 6:
                case 8:
                    bigDecimalMinValue = new BigDecimal(sugarRuleData.getMIDNIGHT().get(0));
                    bigDecimalMaxValue = new BigDecimal(sugarRuleData.getMIDNIGHT().get(1));
                    break;
                case 3:
                case 5:
                case 7:
                    bigDecimalMinValue = new BigDecimal(sugarRuleData.getPOST_BREAKFAST().get(0));
                    bigDecimalMaxValue = new BigDecimal(sugarRuleData.getPOST_BREAKFAST().get(1));
                    break;
                default:
                    // 其他时段
                    if (DiabeteSugarStateUtil.isshow11()) {
                        bigDecimalMinValue = new BigDecimal(sugarRuleData.getPOST_BREAKFAST_1().get(0));
                        bigDecimalMaxValue = new BigDecimal(sugarRuleData.getPOST_BREAKFAST_1().get(1));
                    } else {
                        bigDecimalMinValue = new BigDecimal(sugarRuleData.getPOST_BREAKFAST().get(0));
                        bigDecimalMaxValue = new BigDecimal(sugarRuleData.getPOST_BREAKFAST().get(1));
                    }

                    break;
            }
            bigDecimalMinValue.setScale(1, RoundingMode.HALF_UP);
            bigDecimalMaxValue.setScale(1, RoundingMode.HALF_UP);
            // The comparison is done in float; the low bound is exclusive for red and the high
            // bound inclusive for violet.
            if (bigDecimalValue.floatValue() < bigDecimalMinValue.floatValue()) {
                return REDCOLOR;
            } else if (bigDecimalValue.floatValue() >= bigDecimalMaxValue.floatValue()) {
                return VIOLETCOLOR;
            } else {
                return GREENCOLOR;
            }
        } catch (Exception e) {

            // Any exception, such as a missing range list or an unparseable value, yields green.
            return GREENCOLOR;
        }
    }

    /**
     * Returns a colour category, not a colour. The high line is tested first, so a value equal to
     * it is high, while a value equal to the low line is normal. Example without rule data: code
     * 2, value 7.0 and highBef 7 give COLOR_HIGHT.
     */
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
     * Only COLOR_Low and COLOR_HIGHT get their own resources; every other value, COLOR_NORMAL
     * included, gets the standard green.
     */
    public static void setSugarTextColor(Context context, TextView tv, int color) {
        if (color == SugarDataUtil.COLOR_Low) {
            tv.setTextColor(context.getResources().getColor(R.color.sugar_low_blue));
        } else if (color == SugarDataUtil.COLOR_HIGHT) {
            tv.setTextColor(context.getResources().getColor(R.color.sugar_high_red));
        } else {
            tv.setTextColor(context.getResources().getColor(R.color.sugar_standards_green));
        }
    }

    public static void setSugarTextColor(Context context, SugarData sugarData, TextView tv) {
        int color = getSugarColor(context, sugarData);
        setSugarTextColor(context, tv, color);
    }

    /**
     * Labels zero-based checkpoints 0–10, unlike COLLECTINGTIME_MAP, which is keyed by one-based
     * codes; any other value, such as 11 or -1, is labelled random.
     */
    public static String getMonitorString(int monitorPoint) {
        String monitorStr;
        switch (monitorPoint) {
            case 0:
                // 凌晨血糖-MIDNIGHT
                monitorStr = "凌晨";
                break;
            case 1:
                // 空腹血糖-PRE_BREAKFAST
                monitorStr = "早餐前";
                break;
            case 2:
                // 早餐后血糖-POST_BREAKFAST
                monitorStr = "早餐后";
                break;
            case 3:
                // 午餐前-PRE_LAUNCH
                monitorStr = "午餐前";
                break;
            case 4:
                // 午餐后-POST_LUNCH
                monitorStr = "午餐后";
                break;
            case 5:
                //晚餐前-PRE_SUPPER
                monitorStr = "晚餐前";
                break;
            case 6:
                // 晚餐后-POST_SUPPER
                monitorStr = "晚餐后";
                break;
            case 7:
                // 睡前血糖-PRE_SLEEP
                monitorStr = "睡前";
                break;
            case 8:
                monitorStr = "早餐1";
                break;
            case 9:
                monitorStr = "午餐1";
                break;
            case 10:
                monitorStr = "晚餐1";
                break;
            default:
                monitorStr = "随机";
                break;

        }
        return monitorStr;
    }


    /**
     * Builds a manually entered reading; monitorPoint is stored as collectTiming exactly as given,
     * and the caller supplies the day text.
     */
    public static SugarData creatManualSugarData(float value, int mState, long time, String day, int monitorPoint) {
        SugarData mSugarData = new SugarData();

        // Truncates to whole seconds and adds 1 ms, so 1234567 becomes 1234001. The adjusted value
        // goes into both collectTime and dataTime, while lclTime gets the current clock.
        time = time / 1000 * 1000 + 1;
        mSugarData.setValue(value);
        mSugarData.setState(mState);
        mSugarData.setDay(day);
        mSugarData.setCollectTime(time);
        mSugarData.setCollectTiming(monitorPoint);
        mSugarData.setCollectMethod(SugarDataUtil.SOURCE_MANNUAL); // 手动补充
        mSugarData.setMac("");
        mSugarData.setLclTime((new Date()).getTime());
        mSugarData.setDataTime(time);
        return mSugarData;
    }


    /**
     * Same as the five-argument overload, except that day is formatted from the adjusted time as
     * "yyyy-MM-dd HH:mm".
     */
    public static SugarData creatManualSugarData(float value, int state, long time, int timing) {
        SugarData sugarData = new SugarData();
        time = time / 1000 * 1000 + 1;
        sugarData.setValue(value);
        sugarData.setState(state);
        sugarData.setDay(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)));
        sugarData.setCollectTime(time);
        sugarData.setCollectTiming(timing);
        sugarData.setCollectMethod(SugarDataUtil.SOURCE_MANNUAL); // 手动补充
        sugarData.setMac("");
        sugarData.setLclTime((new Date()).getTime());
        sugarData.setDataTime(time);
        return sugarData;
    }

    /**
     * Builds a key from the user, state, point and the calendar day of collectTime in the default
     * time zone, so readings that agree on those four get the same key whatever their time of day.
     */
    public static String generateMD5KeyCodeWithSugarControl(String userID, int mState, int monitorPoint, long collectTime) {
        String keyCode = "";
        String dateStr;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(collectTime);
        dateStr = formatter.format(date);
        // The parts are joined as decimal digits: user "12", state 1 and point 3 give "1213"
        // followed by the eight date digits. userID must parse as an int, or parseInt throws.
        keyCode = String.format("%d%d%d%d", Integer.parseInt(userID), mState, monitorPoint, Long.parseLong(dateStr));
        keyCode = MD5.getMD5Upper(keyCode);
        return keyCode.toUpperCase();
    }

    /**
     * Also keyed on the value and the exact collectTime and lclTime, joined by plain string
     * concatenation; the hash is returned as getMD5Upper gives it.
     */
    public static String generateMD5KeyCodeWithSugarManuualINput(String userID, int value, int mState, long collectTime, long lclTime) {
        String keyCode = "";
        keyCode = MD5.getMD5Upper("" + userID + value + mState + collectTime + lclTime);
        return keyCode;
    }

    /**
     * Codes 1, 3 and 10 get names; code 4 and every other code give an empty string.
     */
    public static String getSourceStrFromSourceCode(int sourceCode) {

        //         1 ,设备
        //         3 ,手动输入
        // 		4 ,硬件
        // 		10 ,从医院获取

        switch (sourceCode) {
            case 1:
                return "SOURCE_DEVICE";
            case 3:
                return "SOURCE_MANUAL";
            case 10:
                return "SOURCE_HOSPITAL";
            default:
                return "";
        }
    }

    /**
     * Exact, case-sensitive match on "SOURCE_DEVICE", "SOURCE_MANNUAL" and "SOURCE_HOSPITAL"; null
     * and any other text give SOURCE_MANNUAL.
     */
    public static int getSourceIntFromSourceStr(String source) {
        if (source == null) {
            return SugarDataUtil.SOURCE_MANNUAL;
        }
        switch (source) {
            case "SOURCE_DEVICE":
                return SugarDataUtil.SOURCE_DEVICE;

            case "SOURCE_MANNUAL":
                return SugarDataUtil.SOURCE_MANNUAL;

            case "SOURCE_HOSPITAL":
                return SugarDataUtil.SOURCE_HOSPITAL;

            default:
                return SugarDataUtil.SOURCE_MANNUAL;
        }
    }

    /**
     * 取出从第startDay天到第days天（不含）的数据，每天8个
     *
     * @param sugarDatas
     * @param startDay
     * @param days
     * @return
     */
    public static List<SugarData> getSomeDayData(List<SugarData> sugarDatas, int startDay, int days) {
        // days is an end index, not a count: startDay 1 and days 3 copy list indices 8–23, sixteen
        // entries, nulls included. The list must hold at least days*8 entries, as addNull(list,
        // days, startTime) produces, or get throws.
        List<SugarData> datas = new ArrayList<SugarData>();

        for (int i = startDay; i < days; i++) {
            for (int j = 0; j < 8; j++) {
                datas.add(sugarDatas.get(i * 8 + j));
            }
        }
        return datas;
    }

    /**
     * Time of day ordered by hour, then minute; there is no date part, so 24:00 orders after every
     * real time.
     */
    private static class TimeCaculate implements Comparable<TimeCaculate> {
        private final int mHour;
        private final int mMin;

        public TimeCaculate(int hour, int min) {
            mHour = hour;
            mMin = min;
        }

        @Override
        public int compareTo(@NonNull TimeCaculate timeCaculate) {
            if (mHour < timeCaculate.mHour) {
                return -1;
            }

            if (mHour > timeCaculate.mHour) {
                return 1;
            }

            if (mMin < timeCaculate.mMin) {
                return -1;
            }

            if (mMin > timeCaculate.mMin) {
                return 1;
            }

            return 0;
        }
    }

    /**
     * 判断是否是在两个时间段内
     */
    private static boolean timebetween(
            TimeCaculate sourceTime, int beginHour, int beginMin,
            int endHour, int endMin) {
        // Half-open test with begin inclusive and end exclusive: 09:30 is outside 08:00–09:30 and
        // inside 09:30–10:30.
        TimeCaculate beginCaculate = new TimeCaculate(beginHour, beginMin);
        TimeCaculate endCaculate = new TimeCaculate(endHour, endMin);
        if (sourceTime.compareTo(beginCaculate) >= 0
                && sourceTime.compareTo(endCaculate) < 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Formats the first day of m's month as "yyyy-MM"; only m's year and month matter.
     */
    public static String getYearMonthStr(long m) {
        List<String> strings = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(m);
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        mCalendar.clear();
        mCalendar.set(year, month, 1);
        long time = mCalendar.getTimeInMillis();
        int maxDays = mCalendar.getActualMaximum(Calendar.DATE);
        return sdf.format(time);

    }

    /**
     * Returns one "MM-dd" label per day of m's month, stepping 24 hours from local midnight on the
     * first, so a 30-day month gives 30 labels.
     */
    public static List<String> getMonthStr(long m) {
        List<String> strings = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(m);
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        mCalendar.clear();
        mCalendar.set(year, month, 1);
        long time = mCalendar.getTimeInMillis();
        int maxDays = mCalendar.getActualMaximum(Calendar.DATE);

        for (int i = 0; i < maxDays; i++) {
            // i*1000*60*60 is int arithmetic until the 24L factor widens it, which stays in range
            // for at most 31 days.
            strings.add(sdf.format(time + i * 1000 * 60 * 60 * 24L));
        }
        return strings;

    }

    /**
     * Returns days labels, newest first, starting at m's own day: days 3 gives that day and the
     * two days before it.
     */
    public static List<String> getRecentDateStr(long m, int days) {

        List<String> dateStrs = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());

        // The round trip through dateFormat cuts m to whole minutes rather than to midnight; each
        // step then goes back a further 24 hours.
        long beginTime = SugarDataUtil.changeDay2Long(SugarDataUtil.changeTime2Day(m));
        for (int i = 0; i < days; i++) {
            dateStrs.add(sdf.format(new Date(beginTime - i * 1000 * 60 * 60 * 24L)));
        }
        return dateStrs;
    }


    /**
     * Copies a list reading into the home entity. Codes without a name give a null monitor point,
     * and source code 4 becomes an empty string.
     */
    public static HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity convert2SugarInfo(SugarListDataV2.SugardataBean sugardataBean) {
        HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity bloodSugarsEntity = new HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity();
        bloodSugarsEntity.setMonitorPoint(periodInt2String(sugardataBean.getPeriod()));
        bloodSugarsEntity.setDateTime(sugardataBean.getCollectTime());
        bloodSugarsEntity.setRemark(sugardataBean.getNote());
        bloodSugarsEntity.setId(sugardataBean.getId());
        bloodSugarsEntity.setValue(sugardataBean.getValue());
        bloodSugarsEntity.setSource(SugarDataUtil.getSourceStrFromSourceCode(sugardataBean.getSource()));
        return bloodSugarsEntity;
    }

    /**
     * Inverse of PERIOD_INDEXMAP, from one-based code to name, using the PRE_LUNCH spelling;
     * unknown codes give null.
     */
    public static String periodInt2String(int p) {
        switch (p) {
            case 99:
                return RANDOM;
            case 1:
                return MIDNIGHT;
            case 2:
                return PRE_BREAKFAST;
            case 3:
                return POST_BREAKFAST;
            case 4:
                return PRE_LUNCH;
            case 5:
                return POST_LUNCH;
            case 6:
                return PRE_SUPPER;
            case 7:
                return POST_SUPPER;
            case 8:
                return PRE_SLEEP;
            case 9:
                return POST_BREAKFAST_1;
            case 10:
                return POST_LUNCH_1;
            case 11:
                return POST_SUPPER_1;
            default:
                return null;
        }
    }

    /**
     * Only collect time, period code and value are copied. The code comes from peroidTypeMap, so
     * the monitor point has to be one of its eight-period names.
     */
    public static SugarData creatSugarDataFromBloodSugarEntry(HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity bloodSugarsEntity) {
        SugarData sugarData = new SugarData();
        sugarData.setCollectTime(bloodSugarsEntity.getDateTime());
        sugarData.setCollectTiming(peroidTypeMap.get(bloodSugarsEntity.getMonitorPoint()));
        sugarData.setValue((float) bloodSugarsEntity.getValue());
        return sugarData;
    }

    /**
     * Returns a period's range as "min~max" from float values, so bounds 4.4 and 7 give "4.4~7.0".
     * It gives null when sugarRuleData is unset or the name is unknown (PRE_LAUNCH included). It
     * also gives null when anything inside throws, for example on a null name.
     */
    public static String getPerioidVal(String perioid) {
        if (sugarRuleData == null) {
            return null;
        }
        int flag = -1;
        try {
            // The flags only select a group. Flags 0–4 (midnight, fasting and pre-meal, bedtime)
            // share the MIDNIGHT range, and 5–7 (the post-meal names) share POST_BREAKFAST. Flags
            // 8–11 use POST_BREAKFAST_1 under isshow11, else POST_BREAKFAST.
            switch (perioid) {
                case MIDNIGHT:
                    flag = 0;
                    break;
                case PRE_BREAKFAST:
                    flag = 1;
                    break;
                case POST_BREAKFAST:
                    flag = 5;
                    break;
                case PRE_LUNCH:
                    flag = 2;
                    break;
                case POST_LUNCH:
                    flag = 6;
                    break;
                case PRE_SUPPER:
                    flag = 3;
                    break;
                case POST_SUPPER:
                    flag = 7;
                    break;
                case PRE_SLEEP:
                    flag = 4;
                    break;
                case POST_BREAKFAST_1:
                    flag = 8;
                    break;
                case POST_LUNCH_1:
                    flag = 9;
                    break;
                case POST_SUPPER_1:
                    flag = 10;
                    break;
                case RANDOM:
                    flag = 11;
                    break;
                default:
                    return null;
            }
            BigDecimal min = null;
            BigDecimal maxBigDecimal = null;
            switch (flag) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    min = new BigDecimal(sugarRuleData.getMIDNIGHT().get(0));
                    maxBigDecimal = new BigDecimal(sugarRuleData.getMIDNIGHT().get(1));
                    break;
                case 5:
                case 6:
                case 7:
                    min = new BigDecimal(sugarRuleData.getPOST_BREAKFAST().get(0));
                    maxBigDecimal = new BigDecimal(sugarRuleData.getPOST_BREAKFAST().get(1));
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                    if (DiabeteSugarStateUtil.isshow11()) {
                        min = new BigDecimal(sugarRuleData.getPOST_BREAKFAST_1().get(0));
                        maxBigDecimal = new BigDecimal(sugarRuleData.getPOST_BREAKFAST_1().get(1));
                    } else {
                        min = new BigDecimal(sugarRuleData.getPOST_BREAKFAST().get(0));
                        maxBigDecimal = new BigDecimal(sugarRuleData.getPOST_BREAKFAST().get(1));
                    }
                    break;
            }
            min.setScale(1, RoundingMode.HALF_UP);
            maxBigDecimal.setScale(1, RoundingMode.HALF_UP);
            StringBuffer sb = new StringBuffer();
            sb.append(min.floatValue());
            sb.append("~");
            sb.append(maxBigDecimal.floatValue());
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Upper line for after-meal readings: element 1 of POST_BREAKFAST when rule data loads,
     * otherwise the value under sugar_highest_after_eat or 10. Unlike getHighLineValue, it neither
     * caches into highAfter nor writes anything back.
     */
    public static double getAfterHighLineValue(Context context) {
        if (sugarRuleData == null) {
            String sugarAlert = OpenActionUtil.find("sugaRrule");
            if (!TextUtils.isEmpty(sugarAlert)) {
                sugarRuleData = new Gson().fromJson(sugarAlert, SugarRuleData.class);
            }
        }
        if (sugarRuleData != null) {

            return sugarRuleData.getPOST_BREAKFAST().get(1);
        }
        String sugaralert = OpenActionUtil.find("sugar_highest_after_eat");
        double high = 10;
        if (sugaralert != null) {
            high = Double.valueOf(sugaralert);
        }
        return high;
    }

    /**
     * Same pattern for before meals: element 1 of PRE_BREAKFAST, otherwise sugar_highest_befor_eat
     * or 7.
     */
    public static double getBeforeHighLineValue(Context context) {
        if (sugarRuleData == null) {
            String sugarAlert = OpenActionUtil.find("sugaRrule");
            if (!TextUtils.isEmpty(sugarAlert)) {
                sugarRuleData = new Gson().fromJson(sugarAlert, SugarRuleData.class);
            }
        }
        if (sugarRuleData != null) {

            return sugarRuleData.getPRE_BREAKFAST().get(1);
        }
        String sugaralert = OpenActionUtil.find("sugar_highest_befor_eat");
        double high = 7;
        if (sugaralert != null) {
            high = Double.valueOf(sugaralert);
        }
        return high;
    }

    /**
     * Lowest line: element 0 of PRE_BREAKFAST, otherwise sugar_lowest or 4.4, matching
     * getLowLineValue's fallback.
     */
    public static double getLowestLine(Context context) {
        if (sugarRuleData == null) {
            String sugarAlert = OpenActionUtil.find("sugaRrule");
            if (!TextUtils.isEmpty(sugarAlert)) {
                sugarRuleData = new Gson().fromJson(sugarAlert, SugarRuleData.class);
            }
        }
        if (sugarRuleData != null) {

            return sugarRuleData.getPRE_BREAKFAST().get(0);
        }
        String sugarAlert = OpenActionUtil.find("sugar_lowest");
        double low = 4.4;
        if (sugarAlert != null) {
            low = Double.valueOf(sugarAlert);
        }
        return low;
    }

    /**
     * Same grouping and comparison as in getPerioidVal, but the period arrives as a name and the
     * value is nested in bean.getValue(); every reading is green until sugarRuleData is set.
     */
    public static int getSugarColor(SugarTableResult.ListBean.DatasBean.CheckPointsBean bean) {
        if (sugarRuleData == null) return GREENCOLOR;
        try {

            BigDecimal bigDecimalValue = new BigDecimal(bean.getValue().getValue());
            bigDecimalValue.setScale(1, BigDecimal.ROUND_HALF_UP);

            //period 1、2、4、6、8条件的判断；
            //period 3、5、7条件的判断；

            BigDecimal bigDecimalMinValue = null;
            BigDecimal bigDecimalMaxValue = null;
            String period = bean.getPeriod();
            int flag = -1;
            // A name outside this table leaves flag at -1, so no range is chosen. The null minimum
            // then ends in green through the exception handler, and a null name does the same.
            switch (period) {
                case MIDNIGHT:
                    flag = 0;
                    break;
                case PRE_BREAKFAST:
                    flag = 1;
                    break;
                case POST_BREAKFAST:
                    flag = 5;
                    break;
                case PRE_LUNCH:
                    flag = 2;
                    break;
                case POST_LUNCH:
                    flag = 6;
                    break;
                case PRE_SUPPER:
                    flag = 3;
                    break;
                case POST_SUPPER:
                    flag = 7;
                    break;
                case PRE_SLEEP:
                    flag = 4;
                    break;
                case POST_BREAKFAST_1:
                    flag = 8;
                    break;
                case POST_LUNCH_1:
                    flag = 9;
                    break;
                case POST_SUPPER_1:
                    flag = 10;
                    break;
                case RANDOM:
                    flag = 11;
                    break;
                default:
                    break;
            }
            switch (flag) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    bigDecimalMinValue = new BigDecimal(sugarRuleData.getMIDNIGHT().get(0));
                    bigDecimalMaxValue = new BigDecimal(sugarRuleData.getMIDNIGHT().get(1));
                    break;
                case 5:
                case 6:
                case 7:
                    bigDecimalMinValue = new BigDecimal(sugarRuleData.getPOST_BREAKFAST().get(0));
                    bigDecimalMaxValue = new BigDecimal(sugarRuleData.getPOST_BREAKFAST().get(1));
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                    if (DiabeteSugarStateUtil.isshow11()) {
                        bigDecimalMinValue = new BigDecimal(sugarRuleData.getPOST_BREAKFAST_1().get(0));
                        bigDecimalMaxValue = new BigDecimal(sugarRuleData.getPOST_BREAKFAST_1().get(1));
                    } else {
                        bigDecimalMinValue = new BigDecimal(sugarRuleData.getPOST_BREAKFAST().get(0));
                        bigDecimalMaxValue = new BigDecimal(sugarRuleData.getPOST_BREAKFAST().get(1));
                    }

                    break;
            }
            bigDecimalMinValue.setScale(1, RoundingMode.HALF_UP);
            bigDecimalMaxValue.setScale(1, RoundingMode.HALF_UP);
            if (bigDecimalValue.floatValue() < bigDecimalMinValue.floatValue()) {
                return REDCOLOR;
            } else if (bigDecimalValue.floatValue() >= bigDecimalMaxValue.floatValue()) {
                return VIOLETCOLOR;
            } else {
                return GREENCOLOR;
            }
        } catch (Exception e) {
            return GREENCOLOR;
        }
    }

    /**
     * Same as the check-point overload, with the name from getMonitorPoint and the value read
     * directly from the entity.
     */
    public static int getSugarColor(HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity sugarsEntity) {
        if (sugarRuleData == null) return GREENCOLOR;
        try {

            BigDecimal bigDecimalValue = new BigDecimal(sugarsEntity.getValue());
            bigDecimalValue.setScale(1, BigDecimal.ROUND_HALF_UP);

            //period 1、2、4、6、8条件的判断；
            //period 3、5、7条件的判断；

            BigDecimal bigDecimalMinValue = null;
            BigDecimal bigDecimalMaxValue = null;
            String period = sugarsEntity.getMonitorPoint();
            int flag = -1;
            switch (period) {
                case MIDNIGHT:
                    flag = 0;
                    break;
                case PRE_BREAKFAST:
                    flag = 1;
                    break;
                case POST_BREAKFAST:
                    flag = 5;
                    break;
                case PRE_LUNCH:
                    flag = 2;
                    break;
                case POST_LUNCH:
                    flag = 6;
                    break;
                case PRE_SUPPER:
                    flag = 3;
                    break;
                case POST_SUPPER:
                    flag = 7;
                    break;
                case PRE_SLEEP:
                    flag = 4;
                    break;
                case POST_BREAKFAST_1:
                    flag = 8;
                    break;
                case POST_LUNCH_1:
                    flag = 9;
                    break;
                case POST_SUPPER_1:
                    flag = 10;
                    break;
                case RANDOM:
                    flag = 11;
                    break;
                default:
                    break;
            }
            switch (flag) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    bigDecimalMinValue = new BigDecimal(sugarRuleData.getMIDNIGHT().get(0));
                    bigDecimalMaxValue = new BigDecimal(sugarRuleData.getMIDNIGHT().get(1));
                    break;
                case 5:
                case 6:
                case 7:
                    bigDecimalMinValue = new BigDecimal(sugarRuleData.getPOST_BREAKFAST().get(0));
                    bigDecimalMaxValue = new BigDecimal(sugarRuleData.getPOST_BREAKFAST().get(1));
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                    if (DiabeteSugarStateUtil.isshow11()) {
                        bigDecimalMinValue = new BigDecimal(sugarRuleData.getPOST_BREAKFAST_1().get(0));
                        bigDecimalMaxValue = new BigDecimal(sugarRuleData.getPOST_BREAKFAST_1().get(1));
                    } else {
                        bigDecimalMinValue = new BigDecimal(sugarRuleData.getPOST_BREAKFAST().get(0));
                        bigDecimalMaxValue = new BigDecimal(sugarRuleData.getPOST_BREAKFAST().get(1));
                    }

                    break;
            }
            bigDecimalMinValue.setScale(1, RoundingMode.HALF_UP);
            bigDecimalMaxValue.setScale(1, RoundingMode.HALF_UP);
            if (bigDecimalValue.floatValue() < bigDecimalMinValue.floatValue()) {
                return REDCOLOR;
            } else if (bigDecimalValue.floatValue() >= bigDecimalMaxValue.floatValue()) {
                return VIOLETCOLOR;
            } else {
                return GREENCOLOR;
            }
        } catch (Exception e) {
            return GREENCOLOR;
        }
    }
}
