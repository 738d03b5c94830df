// Stand-in for the router library com.spinytech.macore, written for this project.
// A module's share of the Application's lifecycle; MaApplication creates it and forwards the calls.
package com.spinytech.macore.multiprocess;

import android.content.res.Configuration;

import com.spinytech.macore.MaApplication;

public class BaseApplicationLogic {
    protected MaApplication mApplication;

    public void setApplication(MaApplication application) {
        mApplication = application;
    }

    public void onCreate() {
    }

    public void onTerminate() {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
