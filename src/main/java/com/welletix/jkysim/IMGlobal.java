/*
 * Static state shared across the IM module: server paths, role flags and the do-not-disturb
 * settings. The do-not-disturb getters load from DonotDisturbUtil's preferences on first use once
 * context is set. isDonotDisturbRange uses those getters to decide whether the current clock time
 * falls inside the quiet period.
 */
package com.welletix.jkysim;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class IMGlobal {
    /**
     * Must be assigned before the lazy getters or IMManager.getInstance are first used; while it
     * is null, a getter whose field is still null returns null.
     */
    public static Context context;
    public static String imHttpPath = "http://192.168.20.75:20000";//im http的环境变量
    public static String imWsPath = "wss://192.168.20.75:10000";//im ws的环境变量
    public static String appName;//应用APP_NAME
    public static String fileServerPath;//文件上传的环境变量
    public static int patientRole;//用以判断是否为医生
    public static String h5Path = "http://static.pre.h5.example/";//H5的环境变量
    public static Integer canPrescribe;//是否可以开处方

    public static String donotDisturbStartTime;//免打扰开始时间点
    public static String donotDisturbEndTime;//免打扰结束时间点
    /**
     * Boxed so that null can mean the value has not yet been loaded from preferences.
     */
    public static Boolean donotDisturbOpen;//是否开启免打扰

    public static final int AVATAR_ONCLICK = 1;//点击头像
    public static final int PATIENT_DETAIL_ONCLICK = 3;//点击患者详情

    public static int TYPE = 1;//1=医生角色,0=患者角色
    public static int PATIENT = 1;
    public static int COMMON_PATIENT;
    public static int DOCTOR;
    public static int SHOP_ASSISTANT = 1;//店助身份标识

    public static boolean result = true;
    public static String NOTIFICATION_ID = "notification_id";//id,判断跳转

    /**
     * Compares only times of day; the open flag is not consulted here.
     */
    public static boolean isDonotDisturbRange(){
        boolean isDonotDisturb;

        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        Date startTime = null;
        Date endTime = null;
        Date date = null;
        try {
            // Formatting and then reparsing drops the date, so now lands on the same base day as
            // the parsed start and end, and the three can be compared directly.
            date = df.parse(df.format(new Date()));//当前时间
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // When the start is not before the end, the period crosses midnight and the check is
        // inverted: the gap from end to start is tested and the result negated. With 23:00 to
        // 7:00, 12:00 lies between 07:00 and 23:00 and gives false, while 02:00 does not and gives
        // true. Equal start and end make the gap empty, so every time counts as inside.
        if(DonotDisturbUtil.padHour(IMGlobal.getDonotDisturbStartTime()).compareTo(DonotDisturbUtil.padHour(IMGlobal.getDonotDisturbEndTime()))>=0){//跨天

            try {
                startTime = df.parse(IMGlobal.getDonotDisturbEndTime());//免打扰结束时间
                endTime = df.parse(IMGlobal.getDonotDisturbStartTime());//免打扰开始时间
            } catch (Exception e) {
                e.printStackTrace();
            }

            isDonotDisturb = !belongCalendar(date, startTime, endTime);

        }else{//不跨天

            try {
                startTime = df.parse(IMGlobal.getDonotDisturbStartTime());//免打扰开始时间
                endTime = df.parse(IMGlobal.getDonotDisturbEndTime());//免打扰结束时间
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both bounds are exclusive, so exactly at the start time this returns false.
            isDonotDisturb = belongCalendar(date, startTime, endTime);

        }

        return isDonotDisturb;
    }

    public static boolean belongCalendar(Date nowTime, Date beginTime, Date endTime) {
        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);
        //设置开始时间
        Calendar begin = Calendar.getInstance();
        begin.setTime(beginTime);
        //设置结束时间
        Calendar end = Calendar.getInstance();
        end.setTime(endTime);
        //处于开始时间之后，和结束时间之前的判断
        if (date.after(begin) && date.before(end)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getDonotDisturbStartTime() {
        if(donotDisturbStartTime == null){
            if(IMGlobal.context != null){
                donotDisturbStartTime = DonotDisturbUtil.getDonotDisturbStartTime(IMGlobal.context);
            }
        }
        return donotDisturbStartTime;
    }

    public static String getDonotDisturbEndTime() {
        if(donotDisturbEndTime == null){
            if(IMGlobal.context != null){
                donotDisturbEndTime = DonotDisturbUtil.getDonotDisturbEndTime(IMGlobal.context);
            }
        }
        return donotDisturbEndTime;
    }

    public static Boolean getDonotDisturbOpen() {
        if(donotDisturbOpen == null){
            if(IMGlobal.context != null){
                donotDisturbOpen = DonotDisturbUtil.getDonotDisturbOpen(IMGlobal.context);
            }
        }
        return donotDisturbOpen;
    }


}
