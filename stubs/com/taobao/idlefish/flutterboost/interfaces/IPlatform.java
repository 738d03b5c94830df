// Stand-in for flutter_boost (com.taobao.idlefish.flutterboost), written for this project: what the app tells boost.
package com.taobao.idlefish.flutterboost.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.Map;

public interface IPlatform {
    Application getApplication();

    Activity getMainActivity();

    boolean isDebug();

    boolean startActivity(Context context, String url, int requestCode);

    Map getSettings();
}
