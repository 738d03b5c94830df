/*
 * Request object for starting a version check, carrying the dialog mode, a weakly held host
 * Activity, the client type, two flags and the callback that receives the outcome. Callers fill it
 * through setters and the checker reads it back through getters; setActivity must run before
 * getActivity, because activityWR starts null.
 */
package com.welletix.upgrade.model;

import android.app.Activity;

import com.welletix.upgrade.listener.UpgradeCallback;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class CheckUpgradeReq implements Serializable {
    public enum ClientType{
        ZYWZ
    }
    private int mode;
    /**
     * A weak reference lets the Activity be garbage-collected while this request is still held, so
     * getActivity may return null once the screen is gone.
     */
    private WeakReference<Activity> activityWR;
    private ClientType type;
    /**
     * Both flags default to true, so a request built without calling their setters counts as a
     * first check and shows loading.
     */
    private boolean isFirstCheckUpata = true;
    private boolean showloading  = true;
    /**
     * Stored as given; the class never checks it for null.
     */
    private UpgradeCallback upgradeCallback;

    public Activity getActivity() {
        return activityWR.get();
    }

    public int getMode() {
        return mode;
    }

    public ClientType getType() {
        return type;
    }
    public UpgradeCallback getUpgradeCallback() {
        return upgradeCallback;
    }

    public boolean isFirstCheckUpata() {
        return isFirstCheckUpata;
    }

    public boolean isShowloading() {
        return showloading;
    }

    public void setActivity(Activity activity) {
        activityWR=new WeakReference<>(activity);
    }

    public void setFirstCheckUpata(boolean firstCheckUpata) {
        isFirstCheckUpata = firstCheckUpata;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShowloading(boolean showloading) {
        this.showloading = showloading;
    }

    public void setType(ClientType type) {
        this.type = type;
    }

    public void setUpgradeCallback(UpgradeCallback upgradeCallback) {
        this.upgradeCallback = upgradeCallback;
    }
}
