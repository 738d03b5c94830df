/*
 * Keeps the user's profile, chosen service and alarms in step between the server and local
 * storage. Profile and service are stored as JSON strings under fixed keys in a key-value store
 * and are also cached in memory, so reads after the first skip the store. The profile cache is a
 * static field shared by every instance, while the service cache belongs to each instance.
 * saveMyAlarmsFroNet fetches the alarm list asynchronously; in its callback it writes each alarm
 * to the alarm database, updates or adds the matching local alarm, then deletes local alarms the
 * server no longer lists. The profile readers load the cached profile lazily before reading its
 * fields.
 */
package com.ixrelor.area_patient.area_mine;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.Const;
import com.welletix.jkysbase.model.Diabetes;
import com.welletix.jkysinterface.AlarmRESTService;
import com.welletix.jkysinterface.MyInfoService;
import com.welletix.jkysinterface.model.resp.pt.Alarm;
import com.welletix.jkysinterface.model.resp.pt.MyInfo;
import com.welletix.jkysinterface.model.resp.pt.MyInfoPOJO;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.ixrelor.App;
import com.ixrelor.area_patient.area_mine.alarm.AlarmListResult;
import com.welletix.area_patient.area_mine.alarm.MyAlarm;
import com.ixrelor.area_patient.area_mine.alarm.MyAlarms;
import com.ixrelor.area_patient.area_service.CstServicePOJO;
import com.welletix.model.CstServicePOJO.CstService;
import com.ixrelor.database.AlarmDBService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyInfoUtil {

    private KeyValueDBService dbService = KeyValueDBService.getInstance();
    private Gson gson = new Gson();

    /**
     * Static, so a profile saved or loaded through any instance is seen by all of them; getMyInfo
     * fills it on first read and saveMyInfo replaces it.
     */
    private static MyInfoPOJO pojo;

    /**
     * Returns at once: the request is sent on the last line, and all the work happens later in the
     * subscriber's onNext.
     */
    public void saveMyAlarmsFroNet() {
        final Context context = App.getContext();
        GWApiSubscriber<AlarmListResult> subscriber = new GWApiSubscriber<AlarmListResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(AlarmListResult alarmListResult) {
                // Only a non-null result whose code equals 2000 is processed; any other response
                // leaves local alarms untouched.
                if (alarmListResult != null && alarmListResult.getCode() == 2000) {
                    List<Alarm> alarms = alarmListResult.getAlarms();
                    AlarmDBService alarmDBService = AlarmDBService.getInstance(context);
                    List<MyAlarm> myAlarmsList = null;
                    // Collects the id of every server alarm; the second cursor pass uses these ids
                    // to decide which local alarms to delete.
                    ArrayList<Integer> alarmsFromService = new ArrayList<>();
                    // A null server list skips the whole block, so no local alarm is
                    // deleted in that case.
                    if (alarms != null) {
                        Cursor mCursor = null;
                        myAlarmsList = new ArrayList<MyAlarm>();
                        // First pass: snapshot the user's current local alarms so each server
                        // alarm can be matched by alarmId. If reading fails the list stays empty,
                        // and every server alarm is then added as new.
                        try {
                            mCursor = MyAlarms.getAlarmsCursor(context.getContentResolver(), BaseCommonUtil.getUid() + "");
                            if (mCursor != null && mCursor.moveToFirst()) {
                                myAlarmsList = new ArrayList<MyAlarm>();
                                do {
                                    MyAlarm listDataStruct = new MyAlarm(mCursor);
                                    myAlarmsList.add(listDataStruct);
                                } while (mCursor.moveToNext());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (mCursor != null) {
                                mCursor.close();
                            }
                        }

                        for (Alarm alarmt : alarms) {
                            boolean contains = false;
                            // Round-trips through JSON to turn the response type into the entity
                            // type the alarm database stores; values carry across only for fields
                            // whose names match in both classes.
                            com.welletix.area_patient.entity.Alarm alarm = gson.fromJson(gson.toJson(alarmt), com.welletix.area_patient.entity.Alarm.class);
                            alarmDBService.put(alarm);
                            alarmsFromService.add(alarm.getId());
                            MyAlarm malarm = new MyAlarm();
                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                            // Only the first time entry is used, split as hour:minute; for example
                            // "07:30" gives h=7 and m=30.
                            String t = alarm.getTimeString(alarm.getTime().get(0));
                            String[] ti = t.split(":");
                            Calendar c_s = Calendar.getInstance();
                            int h = Integer.valueOf(ti[0]);
                            int m = Integer.valueOf(ti[1]);
                            c_s.set(Calendar.HOUR_OF_DAY, h);
                            c_s.set(Calendar.MINUTE, m);
                            malarm.hour = h;
                            malarm.minutes = m;
                            Uri pickedUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                            malarm.alert = pickedUri;
                            // Server status 1 enables the local alarm; any other status leaves it
                            // disabled.
                            malarm.enabled = alarm.getAlarmStatus() == 1 ? true : false;
                            malarm.silent = false;
                            malarm.memberid = BaseCommonUtil.getUid() + "";
                            malarm.aendtime = alarm.getRate();
                            malarm.alarmId = alarm.getId();
                            // Label choice: a type inside ALARM_TYPE's index range uses that
                            // entry; otherwise a key of SYSTEM_ADDMEAL_ALARM_TYPE uses its value;
                            // otherwise entry 0 is used. For example, type -1 that is not a map
                            // key gets the label at index 0. The label follows the time after a
                            // space.
                            if (alarm.getType() < Const.ALARM_TYPE.size() &&  alarm.getType() >= 0) {
                                malarm.astarttime = t + " " + Const.ALARM_TYPE.get(alarm.getType());
                            } else if(Const.SYSTEM_ADDMEAL_ALARM_TYPE.keySet().contains(alarm.getType())) {
                                malarm.astarttime = t + " " + Const.SYSTEM_ADDMEAL_ALARM_TYPE.get(alarm.getType());
                            } else {
                                malarm.astarttime = t + " " + Const.ALARM_TYPE.get(0);
                            }
                            malarm.daysOfWeek = getDaysOfWeek(alarm);
                            malarm.type = alarm.getType();

                            long time = c_s.getTime().getTime();


                            // A match by alarmId copies the local row id onto malarm, so setAlarm
                            // updates that row instead of adding a second copy.
                            if (myAlarmsList != null) {
                                if (myAlarmsList.size() > 0) {
                                    for (MyAlarm myAlarm : myAlarmsList) {
                                        if (malarm.alarmId == myAlarm.alarmId) {
                                            contains = true;
                                            malarm.id = myAlarm.id;
                                            break;
                                        }
                                    }
                                }
                            }

                            if (contains) {
                                MyAlarms.setAlarm(App.getContext(), malarm);
                            } else {
                                MyAlarms.addAlarm(App.getContext(), malarm);
                            }

                        }
                        // Second pass re-reads local alarms after the updates. Any row whose
                        // alarmId is not among the server ids is removed from both the alarm
                        // database and the local alarm store.
                        try {
                            mCursor = MyAlarms.getAlarmsCursor(context.getContentResolver(), BaseCommonUtil.getUid() + "");
                            if (mCursor != null && mCursor.moveToFirst()) {
                                myAlarmsList = new ArrayList<MyAlarm>();
                                do {
                                    MyAlarm listDataStruct = new MyAlarm(mCursor);
                                    if (alarmsFromService.indexOf(listDataStruct.alarmId) >= 0){
                                        myAlarmsList.add(listDataStruct);
                                    } else {
                                        AlarmDBService alarmDBService1 = AlarmDBService.getInstance(context);
                                        alarmDBService1.delete(listDataStruct.alarmId);
                                        MyAlarms.deleteAlarm(context, listDataStruct.id, listDataStruct.type);
                                    }
                                } while (mCursor.moveToNext());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (mCursor != null) {
                                mCursor.close();
                            }
                        }
                    }
                }

            }
        };

        new AlarmRESTService(context).get_list_alarm(subscriber);
    }

    /**
     * Builds the repeat days. A repeat of "*" constructs the value with 127, which has the low
     * seven bits set. Otherwise each rate is a day number: 0 maps to index 6 and n maps to n-1, so
     * "1" sets index 0 and "0" sets index 6. A non-numeric entry also sets index 6.
     */
    private MyAlarm.DaysOfWeek getDaysOfWeek(com.welletix.area_patient.entity.Alarm alarm) {
        MyAlarm.DaysOfWeek daysOfWeek = new MyAlarm.DaysOfWeek(0);
        if ("*".equals(alarm.getRepeat())) {
            daysOfWeek = new MyAlarm.DaysOfWeek(127);
        } else {
            String[] repeats = alarm.getRates();
            if (repeats != null) {
                for (String s : repeats) {
                    try {
                        int i = Integer.valueOf(s);
                        if (i == 0) i = 6;
                        else i = i - 1;
                        daysOfWeek.set(i, true);
                    } catch (NumberFormatException e) {
                        daysOfWeek.set(6, true);
                    }

                }
            }
        }
        return daysOfWeek;
    }

    /**
     * Fetches the profile asynchronously and saves whatever onNext receives, replacing both the
     * static cache and the stored JSON.
     */
    public void saveMyInfoFromNet(final Context context) {

        GWApiSubscriber<MyInfoPOJO> mSubsciber = new GWApiSubscriber<MyInfoPOJO>() {

            @Override
            public void onNext(MyInfoPOJO result) {
                saveMyInfo(result);
            }

            @Override
            public void onCompleted() {}

        };
        MyInfoService myInfoService = new MyInfoService(context);
        myInfoService.clt_myinfo(mSubsciber);
    }

    /**
     * Uses the service's uid when it is non-empty, otherwise the fixed fallback id. A uid that is
     * not a number makes parseLong throw NumberFormatException to the caller.
     */
    public long getServiceId() {
        CstService myService = getMyService();
        long serviceId = 1000855l;
        if (myService != null && !TextUtils.isEmpty(myService.getUid())) {
            serviceId = Long.parseLong(myService.getUid());
        }
        return serviceId;
    }

    /**
     * Per-instance cache, so a new MyInfoUtil reloads the service from the store on first use.
     */
    private CstService myServiceResult;

    public CstServicePOJO.CstService getMyService() {

        if (myServiceResult != null) {

            return myServiceResult;
        } else {
            try {
                String value = dbService.findValue("MY_SERVICE");

                // Gson returns null for a null input string. In that case null is stored in the
                // cache, and the next call reads the store again.
                myServiceResult = gson.fromJson(value, CstService.class);

                return myServiceResult;

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

    }

    /**
     * Writes the store first and then the cache, so afterwards both hold this service.
     */
    public void saveMyService(CstService myServiceResult) {
        String json = gson.toJson(myServiceResult);

        dbService.put("MY_SERVICE", json);
        this.myServiceResult = myServiceResult;
    }

    /**
     * Returns the static cache when it is set. Otherwise it parses the stored JSON and caches the
     * result only if it is a MyInfoPOJO; a missing value or a parse error returns null and caches
     * nothing.
     */
    public MyInfoPOJO getMyInfo() {

        if (pojo != null) {

            return pojo;
        } else {
            try {
                String value = dbService.findValue("MY_INFO");
                Object fromJson = gson.fromJson(value, MyInfoPOJO.class);
                if (fromJson instanceof MyInfoPOJO) {
                    return MyInfoUtil.pojo = (MyInfoPOJO) fromJson;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * The static cache is set before the store write, so getMyInfo returns this object right away.
     */
    public void saveMyInfo(MyInfoPOJO infoPOJO) {

        String json = gson.toJson(infoPOJO);
        pojo = infoPOJO;

        dbService.put("MY_INFO", json);
    }

    /**
     * True only for diabetes types 1 and 2. When there is no profile, getMyInfo returns null; the
     * exception that follows is caught and the result is false.
     */
    public boolean getSugarState() {
        try {
            Diabetes diebets = getMyInfo().getDiabetes();
            if (diebets != null) {
                if (diebets.getDiabeteType() == 1)
                    return true;
                else if (diebets.getDiabeteType() == 2)
                    return true;
                else
                    return false;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the inner MyInfo of the cached or stored profile, or null when neither exists.
     */
    public Object getInfo() {
        getMyInfo();
        if (pojo == null) {
            pojo = getMyInfo();
        }
        if (pojo != null) {
            return pojo.getMyinfo();
        }
        return null;
    }

    /**
     * Counts filled fields among the six checked here. Avatar, name, mobile and nickname count
     * when non-empty; sex and birthday count when non-zero. For example, a profile with only name
     * and mobile set gives 2, and no profile gives 0.
     */
    public int getInfoCount() {
        if (pojo == null) {
            pojo = getMyInfo();
        }
        if (pojo == null)
            return 0;

        MyInfo myInfo = pojo.getMyinfo();
        int count = 0;
        if (myInfo != null) {

            if (myInfo.getAvatar() != null && !"".equals(myInfo.getAvatar()))
                count++;

            if (myInfo.getName() != null && !"".equals(myInfo.getName()))
                count++;

            if (myInfo.getSex() != 0)
                count++;

            if (myInfo.getMobile() != null && !"".equals(myInfo.getMobile()))
                count++;

            if (myInfo.getBday() != 0)
                count++;

            if (myInfo.getNickname() != null && !"".equals(myInfo.getNickname()))
                count++;
        }
        return count;
    }

    /**
     * Equals the number of fields getInfoCount checks, so the two must change together.
     */
    public int getInfoMaxCount() {
        return 6;
    }

}
