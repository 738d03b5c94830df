// Stand-in for the Flutter engine (io.flutter), written for this project: the registry of a FlutterView. No
// plugin here registers result listeners, so no activity or permission result is consumed.
package io.flutter.app;

import android.content.Intent;

import io.flutter.plugin.common.PluginRegistry;

public class FlutterPluginRegistry implements PluginRegistry {
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }
}
