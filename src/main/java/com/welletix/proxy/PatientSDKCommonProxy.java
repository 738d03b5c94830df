/*
 * Implements SDKCommonProxyImpl.CommonProxy by forwarding each activity and page lifecycle event
 * to LogController and receiver registration to the App instance.
 */
package com.welletix.proxy;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.welletix.jkyslog.LogController;
import com.ixrelor.App;

public class PatientSDKCommonProxy implements SDKCommonProxyImpl.CommonProxy {
    @Override
    public void onResume(Activity activity) {
        LogController.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        LogController.onPause(activity);
    }

    /**
     * Overloads that take a Fragment report fragment pages; those without one report the activity
     * alone, each through the matching LogController overload.
     */
    @Override
    public void onPageStart(Activity activity, Fragment fragment) {
        LogController.onPageStart(activity, fragment);
    }

    @Override
    public void onPageEnd(Activity activity, Fragment fragment) {
        LogController.onPageEnd(activity, fragment);
    }

    @Override
    public void onPageStart(Activity activity) {
        LogController.onPageStart(activity);

    }

    @Override
    public void onPageEnd(Activity activity) {
        LogController.onPageEnd(activity);
    }

    /**
     * Looks up the App instance through getInstence on each call instead of keeping a reference.
     */
    @Override
    public void registerReceiverByNeed() {
        App.getInstence().registerReceiverByNeed();
    }
}
