package com.ixrelor.util;

import android.content.Context;

import com.welletix.jkysbase.NetworkUtil;

import java.util.regex.Pattern;

/**
 * Network state and phone number checks of the older screens.
 */
public class Utils {

    private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean haveInternet(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    /** "wifi", "mobile" or "none", for the login statistics. */
    public static String getNetState() {
        return NetworkUtil.getNetState();
    }

    /** Whether the text is a mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isCellphone(String phone) {
        return phone != null && CELLPHONE.matcher(phone.trim()).matches();
    }
}
