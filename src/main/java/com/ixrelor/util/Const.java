/*
 * Holds process-wide values of the older app and small helpers around them. The device id and app
 * version are static fields that their getters fill on first use and then keep. Two flags live in
 * the "const" preferences file, each read and written by a pair of methods. showMessageNotify
 * posts a notification that opens the app's launch screen.
 */
package com.ixrelor.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.TypedValue;

import com.welletix.jkysbase.BaseCommonUtil;
import com.ixrelor.R;

/**
 * Settings of the older app: who uses it (patient or doctor), the device and version it runs on,
 * time helpers and a few flags kept in the preferences.
 */
public class Const {
    public static final int PATIENT = 1;
    public static final int DORCTOR = 2;
    /** Which side this build is: the patient app. */
    public static int TYPE = PATIENT;

    /**
     * Both come from PatientConst, so these hold the patient app's values.
     */
    public static final String APP_NAME = PatientConst.APP_NAME;
    public static final String CHR = PatientConst.CHR;
    /** The number that the verification text messages come from. */
    public static final String SMS_NUMBER = "106900000000";

    /**
     * Read once when the class loads; the two empty fields below are filled by getDeviceUUID and
     * getAppVer.
     */
    public static String OS_VER = Build.VERSION.RELEASE;
    public static String DEVICE_NAME = Build.MODEL;
    public static String DEVICE_UUID = "";
    public static String APP_VER = "";

    public interface PageAction extends PatientConst.PageAction {
    }

    private static final String PREFS = "const";

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String formatTime(long time) {
        return BaseCommonUtil.formatTime(BaseCommonUtil.context, time);
    }

    public static int dp2px(Context context, double dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics());
    }

    public static String getOsVer() {
        return OS_VER;
    }

    public static String getDeviceName() {
        return DEVICE_NAME;
    }

    public static String getDeviceUUID(Context context) {
        // Caches ANDROID_ID in DEVICE_UUID; while that is empty or null, the settings are asked
        // again on each call.
        if (DEVICE_UUID == null || DEVICE_UUID.length() == 0) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            DEVICE_UUID = id == null ? "" : id;
        }
        return DEVICE_UUID;
    }

    public static String getAppVer(Context context) {
        // A missing package or a null versionName leaves APP_VER empty, so the next call looks it
        // up again instead of keeping the failure.
        if (APP_VER == null || APP_VER.length() == 0) {
            try {
                APP_VER = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                APP_VER = "";
            }
            if (APP_VER == null) {
                APP_VER = "";
            }
        }
        return APP_VER;
    }

    /** The logged-in user's id as text, "-1000" when nobody is logged in. */
    public static String getUid(Context context) {
        long uid = BaseCommonUtil.getUid();
        // Zero and negative ids both count as logged out, e.g. 0 gives "-1000".
        return uid > 0 ? String.valueOf(uid) : "-1000";
    }

    public static boolean getBluetoothClean(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("bluetooth_clean", false);
    }

    public static void setBluetoothClean(Context context, boolean clean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("bluetooth_clean", clean).apply();
    }

    /** The task whose reward waits for the doctor's private data check, -1 for none. */
    public static int getTaskCheckDocPrivate(Context context) {
        // Gives -1 when the key was never written; setTaskCheckDocPrivate replaces any earlier id.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("task_check_doc_private", -1);
    }

    public static void setTaskCheckDocPrivate(Context context, int taskId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("task_check_doc_private", taskId).apply();
    }

    public static void showMessageNotify(Context context, String title, String content, int id) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launch intent the notification is still shown, only without an action on tap.
        // Using id as the request code keeps one PendingIntent per notification id, and
        // FLAG_UPDATE_CURRENT refreshes it when that id is posted again.
        PendingIntent pi = intent == null ? null
                : PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Posting with an id that is already shown replaces that notification rather than adding
        // another.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        if (pi != null) {
            builder.setContentIntent(pi);
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }
}
