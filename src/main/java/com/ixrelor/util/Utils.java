package com.ixrelor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welletix.jkysbase.BaseCommonUtil;

import java.util.regex.Pattern;

/**
 * Network state and phone number checks of the older screens.
 */
public class Utils {

    private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean haveInternet(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile" or "none", for the login statistics. */
    public static String getNetState() {
        NetworkInfo info = activeNetwork(BaseCommonUtil.context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** Whether the text is a mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isCellphone(String phone) {
        return phone != null && CELLPHONE.matcher(phone.trim()).matches();
    }
}
