package com.welletix.jkyslog.util;

import android.os.Build;

import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.NetworkUtil;
import com.welletix.jkyslog.LogGlobal;
import com.welletix.jkyslog.model.LogInfo;

/**
 * Fills the header fields of a log record: the cheap ones on the caller's thread, the network
 * and position on the log worker thread.
 */
public class HeaderUtil {
    public static void appendHeaderBySync(LogInfo logInfo) {
        logInfo.setAppid(LogGlobal.getAppid());
        logInfo.setUid(LogGlobal.getUid());
        logInfo.setOs("android");
        logInfo.setOsVersion(Build.VERSION.RELEASE);
        logInfo.setDeviceModel(Build.MODEL);
    }

    public static void appendHeaderByAsync(LogInfo logInfo) {
        try {
            logInfo.setAppVersion(DeviceUtil.getAppVer(LogGlobal.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        logInfo.setNetwork(NetworkUtil.getNetState());
        logInfo.setLatitude(LocationUtil.getLatitude());
        logInfo.setLongitude(LocationUtil.getLongitude());
    }
}
