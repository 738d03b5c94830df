/*
 * Hosts a FlutterBoost page inside an activity. On creation it registers itself with
 * ActivityManager and reads the container name and parameters from the intent extras set by
 * PageRouter. The FlutterBoost base class then reads them back through getContainerName and
 * getContainerParams. Activity results and permission results go first to the Flutter plugin
 * registry and reach the default activity handling only when no plugin consumed them.
 */
package com.welletix.flutter.boost;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.idlefish.flutterboost.containers.BoostFlutterActivity;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.plugins.imagepicker.ImagePickerPlugin;

import java.util.Map;

public class FlutterPageActivity extends BoostFlutterActivity {
    private Map<String, Object> containerParams;
    private String containerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.addActivity(this);
        containerName = getIntent().getStringExtra("containerName");
        if (containerName == null) {
            // Falls back to "flutterPage" when the caller passed no name, which PageRouter does
            // for a null or empty name.
            containerName = "flutterPage";
        }
        // Only the health records report container points the image picker plugin at this
        // activity.
        if (containerName.equals(PageRouter.HEALTH_RECORDS_REPORT_CONTAINER_NAME)) {
            ImagePickerPlugin.getInstance().updateActivity(this);
        }
        // Stays null when the intent carried no parameter map.
        containerParams = (Map<String, Object>) (getIntent().getSerializableExtra("containerParams"));
    }

    @Override
    public void onRegisterPlugins(PluginRegistry registryTemp) {
        GeneratedPluginRegistrant.registerWith(registryTemp);
    }

    @Override
    public Map getContainerParams() {
        return containerParams;
    }

    @Override
    public String getContainerName() {
        return containerName;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!getFlutterView().getPluginRegistry().onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!getFlutterView().getPluginRegistry().onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing here keeps getTopActivity from returning a destroyed activity.
        ActivityManager.removeActivity(this);
    }
}
