/*
 * Gives screen metrics and dp conversions, app and OS version, device name and a device id. The
 * metric helpers read the display metrics of the app context held in BaseCommonUtil.context. They
 * fall back to the system's metrics when that context is not set. The device id is computed on the
 * first call and then read back from the settings kept through SpUtil.
 */
package com.welletix.jkysbase;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * Device facts: screen size and density, app and OS version, device name and a stable device id.
 */
public class DeviceUtil {
    public static final String OS = "android";
    private static final String KEY_UUID = "device_uuid";

    /**
     * The fallback lets the helpers work before any screen has set BaseCommonUtil.context in its
     * onCreate.
     */
    private static DisplayMetrics metrics() {
        if (BaseCommonUtil.context != null) {
            return BaseCommonUtil.context.getResources().getDisplayMetrics();
        }
        return Resources.getSystem().getDisplayMetrics();
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int dp2px(double dp) {
        // Adding 0.5 rounds to the nearest pixel instead of truncating: 10 dp at density 2.75 is
        // 27.5, which gives 28.
        return (int) (dp * getDensity() + 0.5f);
    }

    public static int dp2px(float dp) {
        return dp2px((double) dp);
    }

    public static int dp2sp(float dp) {
        // Divides pixels by scaledDensity and rounds. With density 2 and scaledDensity 2.4, 12 dp
        // is 24 px and gives 10.
        return (int) (dp * getDensity() / metrics().scaledDensity + 0.5f);
    }

    public static int getScreenW() {
        return metrics().widthPixels;
    }

    public static int getScreenH() {
        return metrics().heightPixels;
    }

    public static String getAppVer(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A missing name or any lookup failure gives an empty string, never null.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getAppVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getOsVer() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The Android id when there is one, else a random id made once and kept in the settings.
     */
    public static String getDeviceUUID(Context context) {
        // A stored id wins, so later calls return the same value whatever the Android id reads
        // then.
        String id = SpUtil.getSP(context, KEY_UUID, "");
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            id = null;
        }
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
        } else {
            // The Android id is hashed into a name-based UUID, so a stored id has UUID form in
            // both branches.
            id = UUID.nameUUIDFromBytes(id.getBytes()).toString();
        }
        // Saving matters most for the random branch, which would give a new id on every call.
        SpUtil.inputSP(context, KEY_UUID, id);
        return id;
    }
}
