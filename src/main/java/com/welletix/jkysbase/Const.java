package com.welletix.jkysbase;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Constants and small helpers of the older screens. The alarm and message constants are those of
 * {@link com.welletix.jkyscommon.Const}.
 */
public class Const implements com.welletix.jkyscommon.Const {
    public static final String OS = DeviceUtil.OS;
    private static final String KEY_TIME_OFFSET = "server_time_offset";
    private static final String KEY_WX_LOGIN = "wx_login";

    public static final String CHR_WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,"
            + "invitation_write";
    /** Requests that a visitor (uid -1000) may send without logging in. */
    public static final String[] TouristAction = {"get_validation_appver", "query_sysconf"};

    public static final Map<Integer, String> SYSTEM_MONITOR_ALARM_TYPE = com.ixrelor.util.PatientConst.SYSTEM_MONITOR_ALARM_TYPE;
    public static final Map<Integer, String> SYSTEM_ADDMEAL_ALARM_TYPE = com.ixrelor.util.PatientConst.SYSTEM_ADDMEAL_ALARM_TYPE;

    /** The period names that the server knows, by 0-based collect timing (as SugarDataUtil). */
    public static final List<String> PERIOD_MAPS = Arrays.asList("MIDNIGHT", "PRE_BREAKFAST", "POST_BREAKFAST",
            "PRE_LAUNCH", "POST_LUNCH", "PRE_SUPPER", "POST_SUPPER", "PRE_SLEEP");

    public interface Cashe {
        String SHARE_FOOD_ID_ = "share_food_id_";
        String DRUG_SWEEP_LIST_SORTNUM = "drug_sweep_list_sortnum";
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static DisplayMetrics getDM(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static String getAppVer(Context context) {
        return DeviceUtil.getAppVer(context);
    }

    public static String getOsVer() {
        return DeviceUtil.getOsVer();
    }

    public static String getDeviceName() {
        return DeviceUtil.getDeviceName();
    }

    public static String getDeviceUUID(Context context) {
        return DeviceUtil.getDeviceUUID(context);
    }

    public static long getUid(Context context) {
        return BaseCommonUtil.getUid();
    }

    /**
     * Keeps the difference between the server time and the device clock.
     */
    public static void setTime(Context context, long serverTime) {
        if (serverTime > 0) {
            SpUtil.inputSP(context, KEY_TIME_OFFSET, serverTime - System.currentTimeMillis());
        }
    }

    /**
     * The device time corrected by the last server time that was set.
     */
    public static long getCurrentTime() {
        long offset = 0;
        if (BaseCommonUtil.context != null) {
            offset = SpUtil.getSP(BaseCommonUtil.context, KEY_TIME_OFFSET, 0L);
        }
        return System.currentTimeMillis() + offset;
    }

    public static void setWXLogin(Context context, boolean wxLogin) {
        SpUtil.inputSP(context, KEY_WX_LOGIN, wxLogin);
    }

    public static boolean isWXLogin(Context context) {
        return SpUtil.getSP(context, KEY_WX_LOGIN, false);
    }
}
