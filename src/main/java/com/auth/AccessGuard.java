package com.auth;

import android.app.Activity;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.tools.RouterCommonUtil;

/**
 * Login state for the shop pages: a user is logged in when the app has a uid (the guest uid -1000 and no uid
 * count as logged out); login goes through the router's LoginAction to the login screen.
 */
public class AccessGuard {
    private static final AccessGuard INSTANCE = new AccessGuard();

    public static AccessGuard getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        long uid = BaseCommonUtil.getUid();
        return uid != 0 && uid != -1000;
    }

    public void startLogin(Activity activity) {
        RouterCommonUtil.getResult("MainProvider", "LoginAction", "showLoginActivity", activity);
    }

    /** True for a user not logged in, who is sent to the login screen first. */
    public boolean isDenied(Activity activity) {
        if (isLogin()) {
            return false;
        }
        startLogin(activity);
        return true;
    }

    public boolean isBlocked(Activity activity) {
        return isDenied(activity);
    }
}
