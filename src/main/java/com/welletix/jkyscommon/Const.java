/*
 * Shared constants: preference and intent keys, a user-facing network error message, blood-sugar
 * limit keys, and lookup tables for alarm repeat days and alarm types.
 */
package com.welletix.jkyscommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public interface Const {
    String NOTICE_BASEID = "notice_pressed";

    String NET_CHECK_SHOW = "网络异常，请稍后再试";
    String UID = "uid";
    String TOKEN = "token";
    String MY_SERVICE = "MY_SERVICE";
    String SYSCONF_PUSH = "sysconf-push";
    /**
     * As a compile-time constant, code guarded by DEBUG is compiled out while it stays false.
     */
    boolean DEBUG = false;
    String NEW_TOKEN = "newToken";
    int MODIFYMOBILE = 999;
    String WX_OPENID="wx_openid";
    String WX_HEADIMGURL="wx_headimgurl";

    //测量血糖的血糖限制关键字
    String SUGAR_HIGHEST_AFTER_EAT="sugar_highest_after_eat";
    String SUGAR_HIGHEST_BEFOR_EAT="sugar_highest_befor_eat";
    String SUGAR_LOWEST="sugar_lowest";

    /**
     * One map holds both directions: codes "1" to "7" (7 is Sunday) and "*" map to day labels, and
     * each label maps back, so get("7") gives 周日 and get("周日") gives "7"; it is a single mutable
     * HashMap shared by all users.
     */
    Map<String, String> REPEAT_MAP = new HashMap<String, String>() {{//重复周天数
        put("7", "周日");
        put("1", "周一");
        put("2", "周二");
        put("3", "周三");
        put("4", "周四");
        put("5", "周五");
        put("6", "周六");
        put("*", "每天");
        put("周日", "7");
        put("周一", "1");
        put("周二", "2");
        put("周三", "3");
        put("周四", "4");
        put("周五", "5");
        put("周六", "6");
        put("每天", "*");
    }};

    ArrayList<String> ALARM_TYPE = new ArrayList<String>() {{//闹铃类型
        add("血糖测量");
        add("用药提醒");
        add("胰岛素提醒");
        add("运动提醒");
        add("随访提醒（看病）");
        add("量血压");
        add("其他");
    }};

}
