/*
 * Opens the login screen from the current top activity, or from the application context when there
 * is none. The public flag makes later calls return early once a launch has started, and nothing
 * happens when login is already on top. Optional logout and force-login flags are added as extras
 * only when non-null.
 */
package com.ixrelor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welletix.area_patient.area_login.LoginActivity;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.ixrelor.App;

public class LoginIntentUtil {
    /**
     * Set to true just before the login screen is launched; while it is true, calls return at
     * once.
     */
    public static boolean isStartLogining = false;

    public static void startLoginActivity() {
        startLoginActivity(null, null);
    }

    public static void startLoginActivity(Boolean isLogout, Boolean forceLogin) {
        if (isStartLogining) {
            return;
        }
        Context top = BaseTopActivity.getTopActivity();
        if (top instanceof LoginActivity) {
            return;
        }

        isStartLogining = true;
        //返回很多个空指针, 判断如果为null则取application的context
        if (top == null) {
            // Falls back to the application context when no activity is tracked.
            top = App.context;
        }
        Intent intentLogin = new Intent(top, LoginActivity.class);
        // 非Activity的context启动页面需要新的任务栈
        if (!(top instanceof Activity)) {
            // A non-Activity context has no task of its own, so Android requires a new task to
            // start an activity from it.
            intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A null argument leaves the extra absent, so the receiver can tell "not given" apart from
        // false.
        if (isLogout != null) {
            intentLogin.putExtra("isLogout", isLogout);
        }

        if (forceLogin != null) {
            intentLogin.putExtra("forceLogin",forceLogin);
        }
        top.startActivity(intentLogin);
    }
}
