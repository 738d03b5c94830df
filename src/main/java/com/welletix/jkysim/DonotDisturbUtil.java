/*
 * Keeps the do-not-disturb settings. A server result is copied into the IMGlobal fields and saved
 * to shared preferences, and the getters read those preferences back with defaults. The range text
 * is built from IMGlobal's lazily loaded times. Only the open flag's key includes the current user
 * id; the start and end keys are shared by every user on the device.
 */
package com.welletix.jkysim;

import android.content.Context;

import com.welletix.im.model.QueryDonotDisturbModel;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.SpUtil;

public class DonotDisturbUtil {

    public static void donotDisturbProcess(Context context, QueryDonotDisturbModel data){
        IMGlobal.donotDisturbOpen = data.isNotDisturbing();
        IMGlobal.donotDisturbStartTime = data.getStartTime();
        IMGlobal.donotDisturbEndTime = data.getEndTime();
        // The IMGlobal fields are set before saving, and IMGlobal's getters read preferences only
        // while a field is still null.
        saveDonotDisturbEndTime(context, IMGlobal.donotDisturbEndTime);
        saveDonotDisturbStartTime(context, IMGlobal.donotDisturbStartTime);
        saveDonotDisturbOpen(context, IMGlobal.donotDisturbOpen);
    }

    //获取保存在设备文件中的免打扰时间段结束点
    public static String getDonotDisturbEndTime(Context context) {
        return SpUtil.getSP(context, "donotDisturbOpenEndTime", "7:00");
    }

    //获取保存在设备文件中的开启免打扰状态
    public static boolean getDonotDisturbOpen(Context context) {
        return SpUtil.getSP(context, "donotDisturbOpen_" + BaseCommonUtil.getUid(), false);
    }

    //获取保存在设备文件中的免打扰时间段起始点
    public static String getDonotDisturbStartTime(Context context) {
        return SpUtil.getSP(context, "donotDisturbOpenStartTime", "23:00");
    }

    /**
     * Times are compared as strings, with a one-digit hour padded to two digits. A start not before the end is shown as crossing midnight,
     * e.g. 22:00 and 08:00 give "（22:00-次日08:00免打扰）". Equal times also count as crossing midnight.
     */
    public static String getShowDonotDisturbRange(){

        String showDonotDisturbRange;
        String startTime = IMGlobal.getDonotDisturbStartTime();
        String endTime = IMGlobal.getDonotDisturbEndTime();
        if(padHour(startTime).compareTo(padHour(endTime))>=0){

            showDonotDisturbRange = "（"+startTime+"-次日"+endTime+"免打扰）";
        }else{
            showDonotDisturbRange = "（"+startTime+"-"+endTime+"免打扰）";
        }

        return showDonotDisturbRange;
    }

    /**
     * Pads only a one-digit hour so that string comparison follows clock order: "7:00" becomes
     * "07:00", which sorts below "23:00", whereas unpadded "7:00" would sort above it.
     */
    static String padHour(String time) {
        return time.indexOf(':') == 1 ? "0" + time : time;
    }

    //保存免打扰时间段结束点到设备文件中
    public static void saveDonotDisturbEndTime(Context context, String endTime) {
        SpUtil.inputSP(context, "donotDisturbOpenEndTime", endTime);
    }

    //保存开启免打扰状态到设备文件中
    public static void saveDonotDisturbOpen(Context context, boolean open) {
        SpUtil.inputSP(context, "donotDisturbOpen_" + BaseCommonUtil.getUid(), open);
    }

    //保存免打扰时间段起始点到设备文件中
    public static void saveDonotDisturbStartTime(Context context, String startTime) {
        SpUtil.inputSP(context, "donotDisturbOpenStartTime", startTime);
    }
}
