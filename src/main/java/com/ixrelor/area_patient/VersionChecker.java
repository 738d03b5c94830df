package com.ixrelor.area_patient;

import android.content.Context;

import com.ixrelor.network.OnResponseListener;

/**
 * Asks the server whether a newer app version than the given one is out; the reply goes to the
 * listener (see AppAPI).
 */
public class VersionChecker {
    private static VersionChecker instance;
    private final Context context;

    private VersionChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized VersionChecker getInstance(Context context) {
        if (instance == null) {
            instance = new VersionChecker(context);
        }
        return instance;
    }

    public void validateAppVersion(OnResponseListener listener, String appVer) {
        AppAPI.getInstance(context).getValidationAppVer(listener, appVer);
    }
}
