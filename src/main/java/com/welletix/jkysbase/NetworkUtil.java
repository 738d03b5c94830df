/*
 * Reports whether the active network is connected, and whether it is Wi-Fi or something else,
 * using the given context or the static BaseCommonUtil.context.
 */
package com.welletix.jkysbase;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static final String NET_NONE = "none";
    public static final String NET_WIFI = "wifi";
    public static final String NET_MOBILE = "mobile";

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        // The application context is used for the system service; a null context or manager gives
        // null, which callers read as no network.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(BaseCommonUtil.context);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * NET_NONE, NET_WIFI or NET_MOBILE.
     */
    public static String getNetState() {
        NetworkInfo info = activeInfo(BaseCommonUtil.context);
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        // Any connected type other than Wi-Fi, Ethernet included, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }

    public static boolean isCellNetWorked() {
        return NET_MOBILE.equals(getNetState());
    }
}
