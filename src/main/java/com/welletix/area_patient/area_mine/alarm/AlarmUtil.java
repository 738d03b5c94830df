/*
 * Turns the server's alarm list into local alarms for the current user. saveMyAlarmsFroNet
 * requests the list through PTApiManager. In the callback it reads the user's existing MyAlarms
 * rows, converts each server Alarm into a MyAlarm with a time, label, enabled flag and weekday
 * mask, and either adds it or updates the row with the same alarmId. getDaysOfWeek builds that
 * weekday mask from the Alarm's repeat and rates. A second pass over the local rows then deletes
 * those whose alarmId was not in the server list, and an AlarmReadyEvent is posted.
 */
package com.welletix.area_patient.area_mine.alarm;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;

import com.welletix.area_patient.entity.Alarm;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyscommon.Const;
import com.welletix.model.AlarmListResult;
import com.welletix.patient.network.PTApiManager;
import com.ixrelor.database.AlarmDBService;
import com.ixrelor.util.PatientConst;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlarmUtil {

    /**
     * 获取选择的星期
     */
    private static MyAlarm.DaysOfWeek getDaysOfWeek(Alarm alarm) {
        // Starts from an empty mask, so an alarm whose repeat is not "*" and whose rates are null
        // repeats on no day.
        MyAlarm.DaysOfWeek week = new MyAlarm.DaysOfWeek(0);
        // A repeat of "*" sets all seven bits (127), Monday through Sunday.
        if ("*".equals(alarm.getRepeat())) {
            week = new MyAlarm.DaysOfWeek(127);
        } else {
            String[] rates = alarm.getRates();
            if (rates != null) {
                for (String rate : rates) {
                    // Each rate is a day number where 1 is Monday and 7 or 0 is Sunday; for
                    // example rates {"1", "3"} set bits 0 and 2, giving a mask of 5.
                    int d = 7;
                    try {
                        d = Integer.valueOf(rate);
                    } catch (NumberFormatException e) {
                        // 无法解析时按 7 处理
                    }

                    int day = 6;
                    // An unparsable entry falls through as 7 and so lands on Sunday, bit 6, as does 0.
                    if (d != 0) {
                        // Shifts day numbers 1 to 7 down to bit positions 0 to 6.
                        day = d - 1;
                    }

                    week.set(day, true);
                }
            }
        }

        return week;
    }

    /**
     * Pulls the alarm list from the server and mirrors it locally. Each alarm is stored in
     * AlarmDBService and added to or updated in MyAlarms by matching alarmId. Local alarms whose
     * alarmId the server no longer returns are then removed. A failed request, a code other than
     * 2000 or a null list changes nothing locally and posts no AlarmReadyEvent.
     */
    public static void saveMyAlarmsFroNet() {
        // Captured once here and used inside the asynchronous callback for the database and the
        // content resolver.
        final Context context = BaseCommonUtil.context;

        PTApiManager.get_list_alarm(new GWResponseListener() {

            @Override
            public void successResult(Serializable result, String urlPath, int index, int flag) {
                // Any other result type is routed to errorResult, which does nothing.
                if (!(result instanceof AlarmListResult)) {
                    errorResult(result, urlPath, index, flag);
                    return;
                }
                AlarmListResult alarmListResult = (AlarmListResult) result;
                List<Alarm> alarms = null;
                if (alarmListResult.getCode() == 2000 && alarmListResult != null
                        ) {
                    alarms = alarmListResult.getAlarms();

                    AlarmDBService alarmDBService = AlarmDBService.getInstance(context);
                    // Collects the server alarmIds of this sync; the deletion pass below keeps
                    // only local rows whose alarmId appears here.
                    ArrayList<Integer> alarmremenberIds = new ArrayList<>();
                    if (alarms != null) {

                        // 读取本地已有的闹钟
                        ArrayList<MyAlarm> myAlarmArrayList = new ArrayList<MyAlarm>();

                        Cursor c = null;
                        try {
                            // The user's existing rows are read before any change so server alarms
                            // can be matched to them; if the read throws, the list is left empty
                            // or partial and unmatched server alarms are added as new rows.
                            c = MyAlarms.getAlarmsCursor(context.getContentResolver(), String.valueOf(BaseCommonUtil.getUid()));
                            if (c != null && c.moveToFirst()) {
                                myAlarmArrayList = new ArrayList<MyAlarm>();
                                do {
                                    MyAlarm myAlarm = new MyAlarm(c);
                                    myAlarmArrayList.add(myAlarm);

                                } while (c.moveToNext());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                        }

                        for (Alarm alarm : alarms) {

                            MyAlarm myAlarm = new MyAlarm();
                            Alarm.getFromAlarm(alarm);
                            // The server copy is stored in AlarmDBService before the local alarm
                            // is built, so later edits can look it up by id.
                            alarmDBService.put(alarm);
                            alarmremenberIds.add(alarm.getId());

                            // Only the first entry of getTime() is used, and its text must have
                            // the form "HH:mm" for the split below; an empty list or a string
                            // without a colon throws here.
                            String time = alarm.getTimeString(alarm.getTime().get(0));

                            String[] timeArr = time.split(":");
                            Calendar calendar = Calendar.getInstance();

                            int hour = Integer.valueOf(timeArr[0]);
                            int minute = Integer.valueOf(timeArr[1]);

                            calendar.set(Calendar.HOUR_OF_DAY, hour);
                            calendar.set(Calendar.MINUTE, minute);
                            myAlarm.hour = hour;
                            myAlarm.minutes = minute;
                            myAlarm.alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                            // A status of exactly 1 enables the alarm; any other value leaves it
                            // disabled.
                            myAlarm.enabled = alarm.getAlarmStatus() == 1;
                            myAlarm.silent = false;
                            myAlarm.memberid = String.valueOf(BaseCommonUtil.getUid());
                            myAlarm.aendtime = alarm.getRate();
                            myAlarm.alarmId = alarm.getId();
                            // astarttime holds the time, a space and a label: a type inside the
                            // ALARM_TYPE list uses that entry, a key of SYSTEM_ADDMEAL_ALARM_TYPE
                            // uses the map's value, and anything else falls back to the first
                            // ALARM_TYPE entry.
                            if (alarm.getType() < Const.ALARM_TYPE.size() && alarm.getType() >= 0) {
                                myAlarm.astarttime = time + " " + Const.ALARM_TYPE.get(alarm.getType());
                            } else if (PatientConst.SYSTEM_ADDMEAL_ALARM_TYPE.keySet().contains(alarm.getType())) {
                                myAlarm.astarttime = time + " " + PatientConst.SYSTEM_ADDMEAL_ALARM_TYPE.get(alarm.getType());
                            } else {
                                myAlarm.astarttime = time + " " + Const.ALARM_TYPE.get(0);
                            }

                            myAlarm.daysOfWeek = getDaysOfWeek(alarm);
                            myAlarm.type = alarm.getType();

                            calendar.getTimeInMillis();

                            // Matching on alarmId copies the existing local id, so setAlarm
                            // updates that row instead of adding a duplicate; the first match
                            // wins.
                            boolean isAdd = true;
                            if (myAlarmArrayList.size() > 0) {
                                for (MyAlarm alarm1 : myAlarmArrayList) {
                                    if (myAlarm.alarmId == alarm1.alarmId) {
                                        myAlarm.id = alarm1.id;
                                        isAdd = false;
                                        break;
                                    }
                                }
                            }

                            if (isAdd) {
                                MyAlarms.addAlarm(BaseCommonUtil.context, myAlarm);

                            } else {
                                // 修改闹钟
                                MyAlarms.setAlarm(BaseCommonUtil.context, myAlarm);
                            }


                        }

                        // 删除服务器上已不存在的本地闹钟，并发出Event通知
                        try {
                            // Second pass: re-queries after the adds and updates, so newly added
                            // rows are also checked against the server ids.
                            c = MyAlarms.getAlarmsCursor(context.getContentResolver(), String.valueOf(BaseCommonUtil.getUid()));
                            if (c != null && c.moveToFirst()) {
                                ArrayList<MyAlarm> needDeleteAlarm = new ArrayList<>();
                                do {
                                    MyAlarm myAlarm = new MyAlarm(c);

                                    int position = alarmremenberIds.indexOf(myAlarm.alarmId);
                                    // Rows whose alarmId came from the server are kept; only the
                                    // others are removed.
                                    if (position >= 0) {
                                        needDeleteAlarm.add(myAlarm);
                                    } else {
                                        // 不存在，则在本地删除
                                        AlarmDBService.getInstance(context).delete(myAlarm.alarmId);
                                        // A stale alarm is removed from both AlarmDBService and
                                        // MyAlarms so the two stores stay in step.
                                        MyAlarms.deleteAlarm(context, myAlarm.id, myAlarm.type);
                                    }
                                } while (c.moveToNext());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Posted in finally, so listeners hear about the sync even if the
                            // deletion query throws; it is not posted when the response carried no
                            // list.
                            EventBus.getDefault().post(new AlarmReadyEvent(true));
                            if (c != null) {
                                c.close();
                            }
                        }
                    }
                }

            }

            // Failures are ignored: local alarms stay as they were and no event is posted.
            @Override
            public void errorResult(Serializable result, String urlPath, int index, int flag) {

            }
        });
    }
}
