package com.ixrelor.util;

import android.content.Context;

import com.welletix.jkysbase.BaseCommonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keys and settings of the patient app: cache keys, the app's names, the sharing SDK settings and
 * the alarm types of the monitoring plan.
 */
public class PatientConst {
    public static final String PACKAGE_NAME = "cn.daltevik.wentang";
    public static final String APP_NAME = "patient";
    public static final String CHR = BaseCommonUtil.CHRTYPE;
    public static final String AVATAR_UPLOAD_URL = "api/user/1.0/upload_avatar";

    public static final String CHR_QQ_APP_ID = "qq_app_id";
    public static final String CHR_WEIBO_APP_KEY = "weibo_app_key";
    public static final String CHR_WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String CHR_WEIBO_AccessToken = "chr_weibo_access_token";

    public static final String WX_NICKNAME = "wx_nickname";
    public static final String DIABETES_TYPE = "diabetes_type";
    public static final String DIABETES_TYPE_LIST = "diabetes_type_list";
    public static final String DIETARY_LIST_JSON = "dietary_list_json";
    public static final String REPORT_LIST = "report_list";
    public static final String ADDRESS = "address";
    public static final String SUGAR_HIGHEST_AFTER_EAT_1 = "sugar_highest_after_eat_1";

    /** The phone number being logged in with, kept while the agreement shows. */
    public static String MOBILE = "";

    /** Alarms of the monitoring plan: type -> period. */
    public static final Map<Integer, String> SYSTEM_MONITOR_ALARM_TYPE = new LinkedHashMap<Integer, String>() {{
        put(101, "早餐前");
        put(102, "早餐后");
        put(103, "午餐前");
        put(104, "午餐后");
        put(105, "晚餐前");
        put(106, "晚餐后");
        put(107, "睡前");
        put(108, "凌晨");
    }};

    /** Alarms of the extra meals: type -> meal. */
    public static final Map<Integer, String> SYSTEM_ADDMEAL_ALARM_TYPE = new LinkedHashMap<Integer, String>() {{
        put(110, "上午加餐");
        put(111, "下午加餐");
    }};

    /** Names of the pages that the usage log records. */
    public interface PageAction {
        String page_index = "page-index";
        String page_record = "page-record";
        String page_import = "page-import";
        String page_submit = "page-submit";
    }

    public static void setWXLogin(Context context, boolean wxLogin) {
        context.getSharedPreferences("wx_login", Context.MODE_PRIVATE).edit().putBoolean("wx_login", wxLogin).apply();
    }
}
