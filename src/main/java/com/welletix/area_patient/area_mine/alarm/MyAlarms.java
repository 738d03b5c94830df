/*
 * Keeps alarm rows stored through a content provider in step with the single system wake-up
 * scheduled for them. Each write builds its columns with createContentValues, then calls
 * setNextAlert. setNextAlert scans the enabled rows, recomputes each row's next firing time with
 * calculateAlarm, keeps the earliest one owned by the current user, and hands it to AlarmManager
 * as a broadcast whose request code is the alarm type. disableAlert cancels by rebuilding a
 * PendingIntent with the same action, package and request code, so those three must stay identical
 * in both places for cancellation to work. The formatting helpers choose 12- or 24-hour patterns
 * from the device setting.
 */
package com.welletix.area_patient.area_mine.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;

import com.welletix.jkysbase.BaseCommonUtil;
import com.ixrelor.util.PatientConst;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyAlarms {

    public final static String ALARM_KILLED = "alarm_killed";
    public final static String ALARM_KILLED_TIMEOUT = "alarm_killed_timeout";
    public static final String ALARM_DISMISS_ACTION = "cn.daltevik.wentang.ALARM_DISMISS";
    public static final String ALARM_ALERT_ACTION = "cn.daltevik.wentang.ALARM_ALERT";
    public static final String ALARM_DONE_ACTION = "cn.daltevik.wentang.ALARM_DONE";
    /**
     * The four patterns are picked in pairs by get24HourMode: the DM ones add the weekday for
     * formatDayAndTime, and the M ones give time only for formatTime.
     */
    private static final String DM12 = "E h:mm aa";
    private static final String DM24 = "E k:mm";
    private static final String M12 = "h:mm aa";
    public final static String M24 = "kk:mm";
    public static final String ALARM_INTENT_EXTRA = "intent.extra.alarm";
    // Extra holding the marshalled MyAlarm as a plain byte[]
    public static final String ALARM_RAW_DATA = "intent.extra.alarm_raw";
    /***
     * This string is used to indicate a silent alarm in the db.
     */
    public static final String ALARM_ALERT_SILENT = "silent";
    public static final int ALARM_STATUSBAR_CANCEL = 0;
    public static final int ALARM_STATUSBAR_NOTIFY = 1;
    public static final int ALARM_STATUSBAR_INVARIANT = 2;
    public static final int TIME_UNIT = 60000;

    /**
     * Creates a new Alarm and fills in the given alarm's id.
     */
    public static long addAlarm(Context context, MyAlarm alarm) {
        ContentValues values = createContentValues(alarm);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MyAlarm.Columns.CONTENT_URI, values);
        // parseId reads the trailing numeric segment of the returned row URI, and the new row id
        // is written back into the caller's object as an int.
        alarm.id = (int) ContentUris.parseId(uri);

        // This is the next firing of this alarm alone and is not stored in alarm.time; the alarm
        // that setNextAlert actually schedules may be a different, earlier one.
        long timeInMillis = calculateAlarm(alarm);

        setNextAlert(context, alarm.type);
        return timeInMillis;
    }

    /**
     * Given an alarm in hours and minutes, return a time suitable for setting
     * in AlarmManager.
     */
    static Calendar calculateAlarm(int hour, int minute,
                                   MyAlarm.DaysOfWeek daysOfWeek) {

        // start with now
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMinute = calendar.get(Calendar.MINUTE);

        // if alarm is behind current time, advance one day
        if (hour < nowHour || hour == nowHour && minute <= nowMinute) {
            // Example: at 14:30:45 an alarm for 14:30 moves to tomorrow because minute <=
            // nowMinute, while 14:31 stays today and falls 15 seconds ahead.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        // The fields are set after the day shift, so add() cannot roll the date twice; zeroing
        // seconds and milliseconds makes the result fire exactly on the minute.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // The weekday set decides how many more days to skip from the candidate date; only a
        // positive count moves it, and adding to DAY_OF_WEEK moves the date by whole days.
        final int addDays = daysOfWeek.getNextAlarm(calendar);
        if (addDays > 0)
            calendar.add(Calendar.DAY_OF_WEEK, addDays);

        Date date = new Date(calendar.getTimeInMillis());

        return calendar;
    }

    /**
     * 计算闹钟的下一次响铃时间
     */

    private static long calculateAlarm(MyAlarm alarm) {
        return calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek)
                .getTimeInMillis();
    }

    /**
     * 用于查找当前为enabled的时间最近的一个闹钟
     */
    public static MyAlarm calculateNextAlert(final Context context, final int type) {
        MyAlarm alarm = null;
        // Long.MAX_VALUE is a sentinel, so the first qualifying alarm always wins the first
        // comparison.
        long minTime = Long.MAX_VALUE;
        try {
            Cursor cursor = null;
            long now = System.currentTimeMillis();
            cursor = getFilteredAlarmsCursor(context.getContentResolver(), type, "");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        MyAlarm a = new MyAlarm(cursor);
                        // The stored alarmtime is replaced by a fresh value from hour, minutes and
                        // the weekday set, so repeating rows, which store 0, still get a real
                        // time.
                        a.time = calculateAlarm(a);
                        // Rows are skipped unless enabled and their memberid equals the current
                        // uid as a decimal string, so other users' alarms never get scheduled
                        // here.
                        if (!a.enabled
                                || !String.valueOf(BaseCommonUtil.getUid()).equals(a.memberid))
                            continue;
                        if (a.time == 0 || a.time >= now) {
                            // Strict < keeps the earliest row in cursor order when two alarms
                            // share the same time.
                            if (a.time < minTime) {
                                minTime = a.time;
                                alarm = a;
                            }
                        } else {
                            // The else branch rewrites the row as enabled, which also refreshes
                            // its alarmtime column through enableAlarmInternal.
                            enableAlarmInternal(context, a, a.enabled);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return alarm;
    }

    /**
     * 用于查找当前为enabled的时间最近的一个监测闹钟
     */
    public static MyAlarm calculateNextMonitorAlert(final Context context, final int type) {
        MyAlarm alarm = null;
        long minTime = Long.MAX_VALUE;
        try {
            Cursor cursor = null;
            long now = System.currentTimeMillis();
            cursor = getFilteredAlarmsCursor(context.getContentResolver(), type, "");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        MyAlarm a = new MyAlarm(cursor);
                        if (!a.enabled)
                            continue;
                        // Only types that are keys of SYSTEM_MONITOR_ALARM_TYPE count. Unlike
                        // calculateNextAlert, times are not compared with now and no row is
                        // rewritten.
                        if (!PatientConst.SYSTEM_MONITOR_ALARM_TYPE.keySet().contains(a.type)
                                || !String.valueOf(BaseCommonUtil.getUid()).equals(a.memberid))
                            continue;
                        a.time = calculateAlarm(a);
                        if (a.time < minTime) {
                            minTime = a.time;
                            alarm = a;
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return alarm;
    }

    /**
     * Return an Alarm by its id. Returns null if cursor is empty.
     */
    public static MyAlarm getAlarm(ContentResolver contentResolver, int alarmId) {

        Cursor cursor = contentResolver.query(ContentUris.withAppendedId(
                MyAlarm.Columns.CONTENT_URI, alarmId),
                MyAlarm.Columns.ALARM_QUERY_COLUMNS, null, null, null);

        MyAlarm alarm = null;

        // A null cursor or no matching row both give null, so callers must check the result.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                alarm = new MyAlarm(cursor);
            }
            cursor.close();
        }

        return alarm;
    }

    /**
     * Get alarm cursor for list adapter.
     */
    public static Cursor getAlarmsCursor(ContentResolver contentResolver) {
        // The caller owns the returned cursor and must close it.
        return contentResolver.query(MyAlarm.Columns.CONTENT_URI,
                MyAlarm.Columns.ALARM_QUERY_COLUMNS, null, null,
                "_id ASC");
    }

    // Returns all enabled alarms; type and uid are not used in the query.
    private static Cursor getFilteredAlarmsCursor(
            ContentResolver contentResolver, int type, String uid) {
        return contentResolver.query(MyAlarm.Columns.CONTENT_URI,
                MyAlarm.Columns.ALARM_QUERY_COLUMNS, "enabled=1", null, null);
    }

    /**
     * Sets the enabled flag; when enabling, also stores the alarmtime value.
     */
    private static void enableAlarmInternal(final Context context,
                                            final MyAlarm alarm, final boolean enabled) {
        if (alarm == null)
            return;

        ContentResolver resolver = context.getContentResolver();

        // The initial capacity of 2 fits the most this method puts: enabled and alarmtime.
        ContentValues values = new ContentValues(2);
        values.put("enabled", enabled ? 1 : 0);
        if (enabled) {
            long time = 0;
            // Repeating alarms store 0 in alarmtime and one-shot alarms store their concrete next
            // time. When disabling, alarmtime is left as it was.
            if (!alarm.daysOfWeek.isRepeatSet()) {
                time = calculateAlarm(alarm);
            }
            values.put("alarmtime", time);
        }
        resolver.update(
                ContentUris.withAppendedId(MyAlarm.Columns.CONTENT_URI, alarm.id),
                values, null, null);
    }

    /**
     * Update alarm manager.
     */
    private static void enableAlert(Context context, final MyAlarm alarm,
                                    final long atTimeInMillis) {
        // Disabled alarms are never handed to AlarmManager.
        if (!alarm.enabled)
            return;

        AlarmManager am = (AlarmManager) context.getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(ALARM_ALERT_ACTION);
        // setPackage limits the broadcast to receivers in this application.
        intent.setPackage(context.getPackageName());
        // The alarm is marshalled into a plain byte[] so that the remote
        // AlarmManager process does not need the MyAlarm class to handle the
        // Intent extras.
        Parcel out = Parcel.obtain();
        alarm.writeToParcel(out, 0);
        out.setDataPosition(0);
        // A receiver reading ALARM_RAW_DATA must unmarshall the bytes into a Parcel and rewind it
        // before reading fields in the order writeToParcel wrote them.
        intent.putExtra(ALARM_RAW_DATA, out.marshall());
        out.recycle();

        // The request code is the alarm type, and FLAG_CANCEL_CURRENT replaces any pending
        // broadcast with the same type. At most one alarm per type is pending, and
        // disableAlert(context, type) cancels it.
        PendingIntent sender = PendingIntent.getBroadcast(context, alarm.type,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC_WAKEUP reads the time as wall-clock milliseconds and wakes the device when it fires.
        am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(atTimeInMillis);
        String timeString = formatDayAndTime(context, c);

    }

    private static String formatDayAndTime(Context context, Calendar calendar) {
        String format = get24HourMode(context) ? DM24 : DM12;
        // A null calendar yields an empty string rather than an exception.
        return (calendar == null) ? "" : (String) DateFormat.format(format,
                calendar);
    }

    static String formatTime(final Context context, int hour, int minute,
                             MyAlarm.DaysOfWeek daysOfWeek) {
        // The displayed value is the next real firing, but only hour and minute appear in the
        // output.
        Calendar c = calculateAlarm(hour, minute, daysOfWeek);
        return formatTime(context, c);
    }

    /**
     * Format the time in 12 or 24 hour format.
     */
    public static String formatTime(final Context context, Calendar c) {
        String format = get24HourMode(context) ? M24 : M12;
        return (c == null) ? "" : (String) DateFormat.format(format, c);
    }

    static boolean get24HourMode(final Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    public static long setAlarm(Context context, MyAlarm alarm) {
        ContentValues values = createContentValues(alarm);
        ContentResolver resolver = context.getContentResolver();
        // The row is matched by alarm.id, so the alarm must already have been inserted, for
        // example through addAlarm.
        resolver.update(
                ContentUris.withAppendedId(MyAlarm.Columns.CONTENT_URI,
                        alarm.id), values, null, null);
        // Disabling first cancels and reschedules type 2, then the call below reschedules the
        // alarm's own type.
        if (!alarm.enabled) {
            resetAlarm(context);
        }

        setNextAlert(context, alarm.type);
        // This returns the caller's stored time field, which this method does not recompute.
        return alarm.time;
    }

    public static void setNextAlert(Context context, int type) {
        final MyAlarm alarm = calculateNextAlert(context, type);
        if (alarm != null) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(alarm.time);
            String timeString = formatDayAndTime(context, c);
            enableAlert(context, alarm, alarm.time);
        } else {
            // With no candidate left, the pending broadcast for this request code is cancelled so
            // a stale alarm cannot fire.
            disableAlert(context, type);
        }
    }

    /**
     * 重设和关闭闹钟
     */
    public static void resetAlarm(Context context) {
        disableAlert(context);
        // resetAlarm always works on request code 2, whatever types the stored alarms have.
        setNextAlert(context, 2);
    }

    public static void disableAlert(Context context) {
        disableAlert(context, 2);
    }

    /**
     * 从数据库中删除闹钟
     */
    public static void deleteAlarm(Context context, int alarmId, int type) {
        ContentResolver contentResolver = context.getContentResolver();
        // An empty where string with the id URI deletes just that row.
        contentResolver.delete(
                ContentUris.withAppendedId(MyAlarm.Columns.CONTENT_URI,
                        alarmId), "", null);
        // Rescheduling after the delete keeps a removed alarm from staying pending in
        // AlarmManager.
        setNextAlert(context, type);
    }

    /**
     * 从数据库中删除闹钟
     */
    private static void deleteAlarm2(Context context, int alarmId, int type) {
        ContentResolver contentResolver = context.getContentResolver();
        // Unlike deleteAlarm, nothing is rescheduled here, so the caller must call setNextAlert
        // itself.
        contentResolver.delete(
                ContentUris.withAppendedId(MyAlarm.Columns.CONTENT_URI,
                        alarmId), "", null);
    }

    public static void deleteAllAlarm(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // "_id!=-1" matches every row with a real id, which clears the table. After that, only
        // request code 2 is cancelled.
        contentResolver.delete(MyAlarm.Columns.CONTENT_URI, "_id!=-1", null);
        disableAlert(context);
    }

    public static void disableAlert(Context context, int type) {
        AlarmManager am = (AlarmManager) context.getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);
        // PendingIntent matching ignores extras, so this intent, carrying only action and package,
        // finds the one enableAlert created for the same type.
        PendingIntent sender = PendingIntent.getBroadcast(context, type,
                new Intent(ALARM_ALERT_ACTION).setPackage(context
                        .getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(sender);
    }

    /**
     * 生成写入数据库的闹钟数据
     */
    public static ContentValues createContentValues(MyAlarm alarm) {
        ContentValues values = new ContentValues(15);
        long time = 0;
        // Same rule as enableAlarmInternal: 0 for repeating alarms, or the concrete next time for
        // one-shot alarms.
        if (!alarm.daysOfWeek.isRepeatSet()) {
            time = calculateAlarm(alarm);
        }

        values.put("enabled", alarm.enabled ? 1 : 0);
        values.put("hour", alarm.hour);
        values.put("minutes", alarm.minutes);
        values.put("alarmtime", time);
        values.put("daysofweek",
                alarm.daysOfWeek.getCoded());
        values.put("vibrate", alarm.vibrate);
        // The label is stored in the "message" column.
        values.put("message", alarm.label);
        Uri alert = alarm.alert;
        // Handle case where user selected "No ringtone"
        if (alert == null) {
            // A null ringtone is saved as the literal silent marker, so the alert column is never
            // null.
            alert = Uri.parse(ALARM_ALERT_SILENT);
        }
        values.put("alert", alert.toString());
        values.put("times", alarm.times);
        values.put("interval", alarm.interval);
        values.put("type", alarm.type);
        values.put("astarttime", alarm.astarttime);
        values.put("aendtime", alarm.aendtime);
        values.put("intervaltype", alarm.intervaltype);
        values.put("memberid", alarm.memberid);
        // alarmId is a separate stored field, not the provider row id that addAlarm assigns to
        // alarm.id.
        values.put("alarmId", alarm.alarmId);
        return values;
    }

    /**
     * 查询已启用的闹钟数量
     */
    public static int count(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // The query already limits rows to enabled=1, and the result covers every member's alarms,
        // not only the current user's.
        Cursor cursor = getFilteredAlarmsCursor(contentResolver, 0, "");
        int count = 0;
        if (cursor.moveToFirst()) {
            do {
                MyAlarm a = new MyAlarm(cursor);
                if (a.enabled) {
                    count++;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return count;
    }

    private static boolean valueIsUsable(long value, long earliest, long latest) {
        // Example: with now at 1,000,000 ms, a value must exceed 1,010,000, be non-zero and lie
        // within [earliest, latest].
        return value > (System.currentTimeMillis() + 10000)
                && // Have at least 10 seconds to change things.
                value != 0 && value >= earliest
                && value <= latest;
    }

    /**
     * Disables non repeating alarms that have passed.
     */
    public static void disableExpiredAlarms(final Context context, int type) {
        Cursor cur = getFilteredAlarmsCursor(context.getContentResolver(), type,
                "");
        long now = System.currentTimeMillis();

        if (cur.moveToFirst()) {
            do {
                MyAlarm alarm = new MyAlarm(cur);

                // Check if alarm has timed out
                if (alarm.time != 0 && alarm.time < now) {
                    enableAlarmInternal(context, alarm, false);
                }
            } while (cur.moveToNext());
        }
        cur.close();
    }

    /**
     * 清除某个用户所设置的提示闹铃
     */
    public static void deleteAverageAlarm(Context context, String member) {
        ContentResolver contentResolver = context.getContentResolver();
        // The member id is bound as a selection argument, so it is never spliced into the SQL
        // text. Only rows of type 3 for that member are removed.
        contentResolver.delete(MyAlarm.Columns.CONTENT_URI, "type=3 and  "
                + "memberid=?", new String[]{member});
        resetAlarm(context);
    }

    /**
     * 获取特定成员闹钟
     */
    public static Cursor getAlarmsCursor(ContentResolver contentResolver, String uid) {
        // The caller owns the returned cursor and must close it.
        return contentResolver.query(MyAlarm.Columns.CONTENT_URI,
                MyAlarm.Columns.ALARM_QUERY_COLUMNS, "memberid=?", new String[]{uid},
                "_id ASC");
    }

    @Nullable
    public static String getLastAlarmTimeStr() {
        // This relies on the static BaseCommonUtil.context having been set before the call.
        MyAlarm nextAlarm = calculateNextAlert(BaseCommonUtil.context, 0);
        if (nextAlarm == null) return null;
        try {
            // The format uses the default time zone and a 24-hour clock regardless of the device
            // setting, for example 2 PM shows as "14:00" after the date.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(nextAlarm.time)); // 时间
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
