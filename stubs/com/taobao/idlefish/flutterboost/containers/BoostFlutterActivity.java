// Stand-in for flutter_boost (com.taobao.idlefish.flutterboost), written for this project: a plain Activity that
// shows an empty FlutterView and lets the page register its plugins.
package com.taobao.idlefish.flutterboost.containers;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterView;

import java.util.Map;

public abstract class BoostFlutterActivity extends Activity {
    private FlutterView flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterView = new FlutterView(this);
        setContentView(flutterView);
        onRegisterPlugins(flutterView.getPluginRegistry());
    }

    public FlutterView getFlutterView() {
        return flutterView;
    }

    public abstract void onRegisterPlugins(PluginRegistry registry);

    public abstract String getContainerName();

    public abstract Map getContainerParams();
}
