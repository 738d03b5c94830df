/*
 * Holds one alarm as a plain record that moves between three forms: a Parcel, a row of the alarm
 * content provider table, and fresh defaults. DaysOfWeek keeps the repeat days as a bit mask, bit
 * 0 for Monday up to bit 6 for Sunday. It also answers questions about that mask, such as the next
 * set day or a readable list of days. Columns names the table's columns and gives each a position
 * in ALARM_QUERY_COLUMNS, which the Cursor constructor reads by index, so a cursor must be queried
 * with those columns in that order. writeToParcel and the Parcel constructor must keep the same
 * field order, or every later field shifts when read back.
 */
package com.welletix.area_patient.area_mine.alarm;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import java.util.Calendar;

public final class MyAlarm implements Parcelable {
    /**
     * Repeat days as a mask of seven bits; for example 5 (bits 0 and 2) means Monday and
     * Wednesday, and 127 means every day.
     */
    public static final class DaysOfWeek {

        public void set(DaysOfWeek dow) {
            // Copies only the int mask, so the two objects stay independent afterwards.
            mDays = dow.mDays;
        }

        /**
         * Short day names indexed by bit position, Monday first.
         */
        private static String[] STRING_MAP = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

        private int mDays;

        public DaysOfWeek(int days) {
            mDays = days;
        }

        private String getDayText(int day) {
            return STRING_MAP[day];
        }

        private boolean isSet(int day) {
            // Tests one bit of the mask, for day 0 (Monday) to 6 (Sunday).
            return ((1 << day) & mDays) > 0;
        }

        /**
         * 获取一周的 状态
         *
         * @return 布尔数组 包括7个元素，每个元素布尔类型，依次表示周一-周日的 选择状态 true 选中， false 未选中
         */
        public boolean[] getBooleanArray() {
            boolean[] ret = new boolean[7];
            for (int i = 0; i < 7; i++) {
                // Index i of the array matches bit i, so index 0 is Monday.
                ret[i] = isSet(i);
            }
            return ret;
        }

        /**
         * 获取按位编码的 星期选择
         *
         * @return integer 数值
         */
        public int getCoded() {
            return mDays;
        }

        /**
         * 获取从给定日期到下一个选中日的天数
         *
         * @param previousAlarm 先前提醒
         * @return 相隔天数，0 表示当天；没有选中任何一天时返回 -1
         */
        public int getNextAlarm(Calendar previousAlarm) {
            // With no day set there is no next alarm, signalled by -1.
            if (mDays == 0) {
                return -1;
            }

            // 转换为以周一为 0 的下标
            int day = (previousAlarm.get(Calendar.DAY_OF_WEEK) + 5) % 7;

            int distance = 0;
            // Counts forward from the given day, wrapping past Sunday; with only Wednesday set
            // (mask 4) and a Monday date, day is 0 and the loop stops at distance 2.
            for (; distance < 7; distance++) {
                if (isSet((day + distance) % 7)) {
                    break;
                }
            }
            return distance;
        }

        /**
         * 是否有一天被选中,周一至周日初始状态：全false
         *
         * @return true 被选中 ,false 没有选中
         */
        public boolean isRepeatSet() {
            return mDays != 0;
        }

        /**
         * 设置哪一天为 一周中选中的状态
         *
         * @param day      设置哪一天
         * @param selected true:选中此天 ；false:取消选中
         */
        public void set(int day, boolean selected) {
            if (selected) {
                // Setting ORs the day's bit in and clearing masks it out; other days keep their
                // state.
                mDays |= 1 << day;
            } else {
                mDays &= ~(1 << day);
            }
        }

        public String toString(Context context, boolean showNever) {
            StringBuilder ret = new StringBuilder();

            // 如果一周中没有选中 则返回
            if (mDays == 0) {
                // The showNever flag picks between "从不" and an empty string when no day is set.
                return showNever ? "从不" : "";
            }

            // 如果一周中每天都设置为了选中
            if (mDays == 0x7f) {
                return "每天";
            }

            // 统计选中的天数
            int dayCount = 0, days = mDays;
            // Counts the set bits first so the loop below knows when the last day is reached and
            // adds no trailing separator; for mask 5 the count is 2 and the result is "周一, 周三".
            while (days > 0) {
                if ((days & 1) == 1) dayCount++;
                days >>= 1;
            }

            // 获取选中日的简写 列表
            for (int i = 0; i < 7; i++) {
                if ((mDays & (1 << i)) != 0) {
                    ret.append(getDayText(i));
                    dayCount -= 1;
                    if (dayCount > 0) ret.append(", ");
                }
            }
            return ret.toString();
        }
    }

    /**
     * 闹钟表的列名和查询下标
     */
    public static class Columns implements BaseColumns {
        /**
         * URI for闹钟数据
         */
        public static final Uri CONTENT_URI =
                Uri.parse("content://cn.daltevik.wentang/" + "dreamplusalarm");

        /**
         * 闹钟内容值：HOUR
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String HOUR = "hour";

        /**
         * 闹钟内容值：MINUTES
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String MINUTES = "minutes";

        /**
         * 闹钟内容值：DAYOFWEEK
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String DAYS_OF_WEEK = "daysofweek";

        /**
         * 闹钟内容值：ALARMTIME
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String ALARM_TIME = "alarmtime";

        /**
         * 闹钟内容值：ENABLED
         * <P>
         * Type: INTEGER (0或1,即布尔类型)
         * </P>
         */
        public static final String ENABLED = "enabled";

        /**
         * 闹钟内容值：VIBRATE
         * <P>
         * Type: INTEGER (0或1,即布尔类型)
         * </P>
         */
        public static final String VIBRATE = "vibrate";

        /**
         * 闹钟内容值：MESSAGE
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String MESSAGE = "message";

        /**
         * 闹钟内容值：ALERT
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String ALERT = "alert";

        /**
         * 闹钟值：默认升序排序列
         */
        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";

        /**
         * 闹钟值：TIMES
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String TIMES = "times";

        /**
         * 闹钟值：INTERVAL
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String INTERVAL = "interval";

        public static final String TYPE = "type";

        public static final String ASTARTTIME = "astarttime";

        public static final String AENDTIME = "aendtime";

        public static final String INTERVALTYPE = "intervaltype";

        public static final String MEMBERID = "memberid";

        public static final String ALARMID = "alarmId";

        /**
         * Selection clause for rows whose enabled column is 1.
         */
        public static final String WHERE_ENABLED = ENABLED + "=1";

        /**
         * The order here must match the index constants below, since the Cursor constructor reads
         * columns by those positions.
         */
        static final String[] ALARM_QUERY_COLUMNS = {_ID, HOUR, MINUTES,
                DAYS_OF_WEEK, ALARM_TIME, ENABLED, VIBRATE, MESSAGE, ALERT, TIMES, INTERVAL, TYPE, ASTARTTIME, AENDTIME
                , INTERVALTYPE, MEMBERID, ALARMID};

        /**
         * 这些保存在 ALARM_QUERY_COLUMNS
         */
        public static final int ALARM_ID_INDEX = 0;
        public static final int ALARM_HOUR_INDEX = 1;
        public static final int ALARM_MINUTES_INDEX = 2;
        public static final int ALARM_DAYS_OF_WEEK_INDEX = 3;
        public static final int ALARM_TIME_INDEX = 4;
        public static final int ALARM_ENABLED_INDEX = 5;
        public static final int ALARM_VIBRATE_INDEX = 6;
        public static final int ALARM_MESSAGE_INDEX = 7;
        public static final int ALARM_ALERT_INDEX = 8;
        public static final int ALARM_TIMES_INDEX = 9;
        public static final int ALARM_INTERVAL_INDEX = 10;
        public static final int ALARM_TYPE_INDEX = 11;
        public static final int ALARM_ASTARTTIME_INDEX = 12;
        public static final int ALARM_AENDTIME_INDEX = 13;
        public static final int ALARM_INTERVALTYPE_INDEX = 14;
        public static final int ALARM_MEMBERID_INDEX = 15;
        public static final int ALARM_ALARMID_INDEX = 16;
    }

    /**
     * Ringtone to play; left null for a silent alarm read from a cursor.
     */
    public Uri alert;
    public boolean enabled;
    public DaysOfWeek daysOfWeek;
    public int hour;
    /**
     * Local row id, -1 in a fresh alarm.
     */
    public int id;
    public int minutes;
    /**
     * Display text: the time, a space, then a type label.
     */
    public String astarttime;
    /**
     * Holds the server alarm's rate when synced from the server.
     */
    public String aendtime;
    public String label;
    public String memberid;
    /**
     * Epoch milliseconds of the trigger moment, as set from a Calendar by the monitor screen.
     */
    public long time;
    public boolean silent;
    public int times;
    public int interval;
    /**
     * The server's id for this alarm, -1 until set; syncing matches local rows to server alarms by
     * this value.
     */
    public int alarmId;
    public boolean vibrate;

    public int intervaltype;
    public int type;

    /**
     * Rebuilds alarms from parcels through the Parcel constructor.
     */
    public static final Parcelable.Creator<MyAlarm> CREATOR = new Parcelable.Creator<MyAlarm>() {
        public MyAlarm createFromParcel(Parcel p) {
            return new MyAlarm(p);
        }

        public MyAlarm[] newArray(int size) {
            return new MyAlarm[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    public MyAlarm(Parcel p) {
        id = p.readInt();
        enabled = p.readInt() == 1;
        hour = p.readInt();
        minutes = p.readInt();
        daysOfWeek = new DaysOfWeek(p.readInt());
        time = p.readLong();
        vibrate = p.readInt() == 1;
        label = p.readString();
        alert = p.readParcelable(null);
        silent = p.readInt() == 1;
        times = p.readInt();
        interval = p.readInt();
        type = p.readInt();
        alarmId = p.readInt();
        astarttime = p.readString();
        aendtime = p.readString();
        intervaltype = p.readInt();
        memberid = p.readString();
    }

    public MyAlarm(Cursor c) {
        id = c.getInt(Columns.ALARM_ID_INDEX);
        enabled = c.getInt(Columns.ALARM_ENABLED_INDEX) == 1;
        hour = c.getInt(Columns.ALARM_HOUR_INDEX);
        minutes = c.getInt(Columns.ALARM_MINUTES_INDEX);
        daysOfWeek = new DaysOfWeek(c.getInt(Columns.ALARM_DAYS_OF_WEEK_INDEX));
        time = c.getLong(Columns.ALARM_TIME_INDEX);
        vibrate = c.getInt(Columns.ALARM_VIBRATE_INDEX) == 1;
        label = c.getString(Columns.ALARM_MESSAGE_INDEX);
        times = c.getInt(Columns.ALARM_TIMES_INDEX);
        interval = c.getInt(Columns.ALARM_INTERVAL_INDEX);
        // type and astarttime are found by column name, the other columns by fixed index.
        type = c.getInt(c.getColumnIndex(Columns.TYPE));
        astarttime = c.getString(c.getColumnIndex(Columns.ASTARTTIME));
        aendtime = c.getString(Columns.ALARM_AENDTIME_INDEX);
        intervaltype = c.getInt(Columns.ALARM_INTERVALTYPE_INDEX);
        memberid = c.getString(Columns.ALARM_MEMBERID_INDEX);
        alarmId = c.getInt(Columns.ALARM_ALARMID_INDEX);
        String alertString = c.getString(Columns.ALARM_ALERT_INDEX);
        // The stored text "silent" marks a silent alarm and leaves alert null; otherwise a null or
        // empty value falls back to the default alarm ringtone.
        if ("silent".equals(alertString)) {
            silent = true;
        } else {
            if (alertString != null && alertString.length() != 0) {
                alert = Uri.parse(alertString);
            }
            if (alert == null) {
                alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            }
        }
    }

    /**
     * Defaults: no local or server id (-1), type 2, times 10, vibrate on, no repeat days, and the
     * current hour and minute.
     */
    public MyAlarm() {
        id = -1;
        alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        times = 10;
        interval = 0;
        type = 2;
        alarmId = -1;
        intervaltype = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minutes = calendar.get(Calendar.MINUTE);
        vibrate = true;
        daysOfWeek = new DaysOfWeek(0);
    }

    public String getLabelOrDefault(Context context) {
        // A null or empty label gives "默认"; the context is not used.
        if (label == null || label.length() == 0) {
            return "默认";
        }
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(id);
        p.writeInt(enabled ? 1 : 0);
        p.writeInt(hour);
        p.writeInt(minutes);
        // The weekday mask travels as its int code and is rebuilt by the DaysOfWeek constructor.
        p.writeInt(daysOfWeek.getCoded());
        p.writeLong(time);
        p.writeInt(vibrate ? 1 : 0);
        p.writeString(label);
        // Written as a nested parcelable, so a null alert round-trips as null.
        p.writeParcelable(alert, flags);
        p.writeInt(silent ? 1 : 0);
        p.writeInt(times);
        p.writeInt(interval);
        p.writeInt(type);
        p.writeInt(alarmId);
        p.writeString(astarttime);
        p.writeString(aendtime);
        p.writeInt(intervaltype);
        p.writeString(memberid);
    }
}
