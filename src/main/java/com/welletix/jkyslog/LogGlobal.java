/*
 * Holds process-wide logging settings: the on/off switch that each LogController entry checks, the
 * app id and context set by setup code, and the token and uid read through from BaseCommonUtil.
 */
package com.welletix.jkyslog;

import android.content.Context;

import com.welletix.jkysbase.BaseCommonUtil;

public class LogGlobal {

    private static Context context;
    private static String appid;
    /**
     * Logging is on by default until setIsWork(false) is called.
     */
    private static boolean isWork=true;

    public static String getToken() {
        return BaseCommonUtil.getToken();
    }


    public static long getUid() {
        return BaseCommonUtil.getUid();
    }
    public static boolean isWork(){
        return isWork;
    }
    public static void setIsWork(boolean work){
        isWork=work;
    }

    public static String getAppid() {
        return appid;
    }

    public static void setAppid(String appid) {
        LogGlobal.appid = appid;
    }

    /**
     * Fails fast with a NullPointerException when setContext has not been called yet.
     */
    public static Context getContext() {
        if (context==null){
            throw new NullPointerException("log context is null");
        }
        return context;
    }

    public static void setContext(Context context) {
        LogGlobal.context = context;
    }
}
