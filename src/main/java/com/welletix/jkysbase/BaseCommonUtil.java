/*
 * Static helpers shared across the app: app-type flags and profile strings kept in static fields,
 * timestamps formatted as today, yesterday or month-day strings, soft keyboard hiding, and
 * foreground and main-thread checks. Uid and token access goes through the macore LocalRouter.
 * Each call targets the same domain, provider and action and picks the operation with a "do"
 * value. The getters return the routed result and the setters ignore it, and every routed call
 * catches all exceptions, so failures show only as null, 0 or nothing.
 */
package com.welletix.jkysbase;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.RouterRequestUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BaseCommonUtil {

    /**
     * type:
     * 1：患者端
     * 2：医生端
     * 3：其他
     * 4：B端医院
     * 5：处方单
     */
    public static int APP_TYPE_PATIENT = 1;
    public static int APP_TYPE_DORCTOR = 2;
    public static int APP_TYPE_OTHER = 3;
    public static int APP_TYPE_HOSPITAL = 4;
    public static int APP_TYPE_PRESCRIPTION = 5;
    /**
     * APP_TYPE, like the constants above, is a non-final static, so it starts as APP_TYPE_OTHER
     * and holds whatever value code last assigns.
     */
    public static int APP_TYPE = APP_TYPE_OTHER;

    public static String buildType;
    public static String CHRTYPE = "clt";
    /**
     * Every router request in this class targets demain, so changing it redirects all token and
     * uid reads and writes at once.
     */
    public static String demain = "cn.daltevik.wentang";

    private static final String UID_TOKEN_ACTION = "uidTokenAction";
    private static final String USERINFO_PROVIDER = "userinfo";

    private static String avatar;
    private static String nickName;
    private static String fileAuthority = "com.welletix.fileprovider";
    public static Context context;
    public static boolean isRegister = false;
    public static HashMap<String, Object> configMap = null;

    /**
     * This flag shares its name with the isAppOnForeground method but is separate from it; no
     * method in this class reads or writes it.
     */
    public static boolean isAppOnForeground = false;

    /**
     * Picks one of three formats by comparing the calendar day and year of time with today and
     * with yesterday; the 12- or 24-hour clock follows the device setting through isTime12.
     */
    public static String formatTime(Context context, long time) {

        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time);

        int d1Day = cal1.get(Calendar.DAY_OF_YEAR);
        int d1Year = cal1.get(Calendar.YEAR);

        long nowTime = System.currentTimeMillis();
        // cal1 is reused for now and then stepped back one day, so yesterday rolls across a year
        // boundary: on a year's first day, yDay becomes the previous year's last day-of-year and
        // yYear is one lower.
        cal1.setTimeInMillis(nowTime);
        int d2Day = cal1.get(Calendar.DAY_OF_YEAR);
        int d2Year = cal1.get(Calendar.YEAR);
        cal1.add(Calendar.DAY_OF_YEAR, -1);
        int yDay = cal1.get(Calendar.DAY_OF_YEAR);
        int yYear = cal1.get(Calendar.YEAR);

        SimpleDateFormat formatter;

        // Same day: time only. With the 12-hour setting, 14:05 formats as "PM 02:05" under an
        // English default locale, and the replacements turn that into "下午 02:05"; output already
        // in Chinese has no AM/PM to replace.
        if (d1Day == d2Day && d1Year == d2Year) {
            if (isTime12(context)) {
                formatter = new SimpleDateFormat("a hh:mm");
            } else {
                formatter = new SimpleDateFormat("HH:mm");
            }
            String dateString = formatter.format(new Date(time)).replaceAll("AM", "上午").replaceAll("PM",
                "下午");
            return dateString;
        } else if (d1Day == yDay && d1Year == yYear) {
            if (isTime12(context)) {
                formatter = new SimpleDateFormat("a hh:mm");
            } else {
                formatter = new SimpleDateFormat("HH:mm");
            }
            String dateString = formatter.format(new Date(time)).replaceAll("AM", "上午").replaceAll("PM",
                "下午");
            return "昨天 " + dateString;
        } else {
            if (isTime12(context)) {
                formatter = new SimpleDateFormat("MM月dd日 a hh:mm");
            } else {
                formatter = new SimpleDateFormat("MM月dd日 HH:mm");
            }
            String dateString = formatter.format(new Date(time));
            return dateString;
        }
    }

    public static String getAvatar() {
        return avatar;
    }

    public static String getFileAuthority() {
        return fileAuthority;
    }

    public static String getNickName() {
        return nickName;
    }

    /**
     * Routes do=getOldToken and casts the result to String; any exception, including a failed
     * cast, returns null.
     */
    public static String getOldToken() {
        try {
            String result = (String) LocalRouter.getInstance(MaApplication.getMaApplication())
                .route(MaApplication.getMaApplication(),
                    RouterRequestUtil.obtain(MaApplication.getMaApplication())
                        .domain(demain)
                        .provider(USERINFO_PROVIDER)
                        .action(UID_TOKEN_ACTION)
                        .data("do", "getOldToken")
                ).getResult();
            return result;
        } catch (Exception e) {//不处理异常
            return null;
        }
    }

    /**
     * Same as getOldToken but with do=getToken; failures also return null instead of throwing.
     */
    public static String getToken() {
        try {
            String result = (String) LocalRouter.getInstance(MaApplication.getMaApplication())
                .route(MaApplication.getMaApplication(),
                    RouterRequestUtil.obtain(MaApplication.getMaApplication())
                        .domain(demain)
                        .provider(USERINFO_PROVIDER)
                        .action(UID_TOKEN_ACTION)
                        .data("do", "getToken")
                ).getResult();
            return result;
        } catch (Exception e) {//不处理异常
            return null;
        }
    }

    /**
     * The Object result is cast to Long and unboxed, so a null result throws inside the try and,
     * like any routing failure, returns 0.
     */
    public static long getUid() {
        try {
            long result = (Long) LocalRouter.getInstance(MaApplication.getMaApplication())
                .route(MaApplication.getMaApplication(),
                    RouterRequestUtil.obtain(MaApplication.getMaApplication())
                        .domain(demain)
                        .provider(USERINFO_PROVIDER)
                        .action(UID_TOKEN_ACTION)
                        .data("do", "getUid")
                ).getResult();
            return result;
        } catch (Exception e) {
            return 0l;
        }
    }

    //隐藏键盘
    public static void hideKeyBoard(Activity act) {
        // peekDecorView does not create the decor view, so until the window has one there is no
        // token and nothing is hidden.
        View view = act.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) act.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 程序是否在前台运行
     *
     * @return
     */
    public static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
            .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();

        // getRunningAppProcesses can return null, which is treated as not in the foreground.
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                JkysLog.i("infos", "isAppOnForeground");
                // A foreground process is not enough on its own: the result also requires that the
                // top task belongs to this package.
                return !isApplicationBroughtToBackground(context);
            }
        }
        return false;
    }

    /**
     * Looks only at the single top running task. It returns true only when that task's top
     * activity belongs to another package, and false when the list is empty.
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInMainThread() {
        // A thread without a Looper gets null here, which never equals the main Looper, so the
        // result is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Simply the inverse of the system's 24-hour preference for this context.
     */
    public static boolean isTime12(Context context) {
        boolean is24 = DateFormat.is24HourFormat(context);
        return !is24;
    }

    public static void setAvatar(String avatar) {
        BaseCommonUtil.avatar = avatar;
    }

    public static void setFileAuthority(String fileAuthority) {
        BaseCommonUtil.fileAuthority = fileAuthority;
    }

    public static void setNickName(String nickName) {
        BaseCommonUtil.nickName = nickName;
    }

    /**
     * Routes do=setOldToken with the value under the key oldToken. The router result is ignored
     * and any exception is swallowed, so callers cannot tell whether the value was stored.
     */
    public static void setOldToken(String oldToken) {
        try {
            LocalRouter.getInstance(MaApplication.getMaApplication())
                .route(MaApplication.getMaApplication(),
                    RouterRequestUtil.obtain(MaApplication.getMaApplication())
                        .domain(demain)
                        .provider(USERINFO_PROVIDER)
                        .action(UID_TOKEN_ACTION)
                        .data("do", "setOldToken")
                        .data("oldToken", oldToken)
                );
        } catch (Exception e) {//不抛错

        }
    }

    /**
     * Same pattern as setOldToken, with do=setToken and the value under the key token.
     */
    public static void setToken(String token) {
        try {
            LocalRouter.getInstance(MaApplication.getMaApplication())
                .route(MaApplication.getMaApplication(),
                    RouterRequestUtil.obtain(MaApplication.getMaApplication())
                        .domain(demain)
                        .provider(USERINFO_PROVIDER)
                        .action(UID_TOKEN_ACTION)
                        .data("do", "setToken")
                        .data("token", token)
                );
        } catch (Exception e) {//不抛错

        }
    }

    /**
     * Logs the uid, then routes do=setUid with the uid sent as a decimal string; on failure it
     * only logs again under a separate tag.
     */
    public static void setUid(long uid) {
        JkysLog.e("IMTAG", "BaseCommonutil setUid=" + uid);
        try {
            LocalRouter.getInstance(MaApplication.getMaApplication())
                .route(MaApplication.getMaApplication(),
                    RouterRequestUtil.obtain(MaApplication.getMaApplication())
                        .domain(demain)
                        .provider(USERINFO_PROVIDER)
                        .action(UID_TOKEN_ACTION)
                        .data("do", "setUid")
                        .data("uid", uid + "")
                );
        } catch (Exception e) {//不抛错
            JkysLog.e("routerror", "BaseCommonutil setUid=" + uid);
        }
    }
}
