package com.welletix.sailerxwalkview.util;

import android.content.Context;

import com.welletix.jkysbase.NetworkUtil;
import com.welletix.jkysbase.ZernToast;

/**
 * The network state the web pages last saw (NetworkUtil's NET_ values); a page request made while
 * offline tells the user once.
 */
public class NetworkCheckUtil {
    public static int networkType = NetworkUtil.NET_WIFI;

    public static void checkNetwork(Context context, boolean showAlways) {
        int state = NetworkUtil.getNetState();
        if (state == NetworkUtil.NET_NONE && (showAlways || networkType != NetworkUtil.NET_NONE)) {
            ZernToast.showToast(context, "网络不可用，请检查网络设置");
        }
        networkType = state;
    }
}
