/*
 * Request object for showing an upgrade dialog: the page mode, a weakly held Activity and the
 * version record to display.
 */
package com.welletix.upgrade.model;

import android.app.Activity;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class ShowDialogReq implements Serializable {
    private int mode;       //应用模式，代表不同页面
    private WeakReference<Activity> activityWR;
    private ValidationAppverPOJO validationAppverPOJO;

    public Activity getActivity() {
        // Returns null once the Activity has been collected, and throws if setActivity was never
        // called because activityWR is still null.
        return activityWR.get();
    }

    public int getMode() {
        return mode;
    }

    public ValidationAppverPOJO getValidationAppverPOJO() {
        return validationAppverPOJO;
    }

    public void setActivity(Activity activity) {
        activityWR=new WeakReference<>(activity);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setValidationAppverPOJO(ValidationAppverPOJO validationAppverPOJO) {
        this.validationAppverPOJO = validationAppverPOJO;
    }
}
