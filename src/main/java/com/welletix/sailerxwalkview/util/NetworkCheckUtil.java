package com.welletix.sailerxwalkview.util;

import android.content.Context;

import com.welletix.jkysbase.NetworkUtil;
import com.welletix.jkysbase.ZernToast;

/**
 * The network state the web pages last saw; a page request made while
 * offline tells the user once.
 */
public class NetworkCheckUtil {
    /** 0 offline, 1 wifi, 2 mobile; the web client checks the network again while it is above 0. */
    public static int networkType = 1;

    public static void checkNetwork(Context context, boolean showAlways) {
        String state = NetworkUtil.getNetState();
        int type = NetworkUtil.NET_WIFI.equals(state) ? 1 : NetworkUtil.NET_MOBILE.equals(state) ? 2 : 0;
        if (type == 0 && (showAlways || networkType != 0)) {
            ZernToast.showToast(context, "网络不可用，请检查网络设置");
        }
        networkType = type;
    }
}
