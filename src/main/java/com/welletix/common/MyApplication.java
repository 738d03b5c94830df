/*
 * Keeps the application Context in a private static field, set when the Application's onCreate
 * runs.
 */
package com.welletix.common;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application{
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
