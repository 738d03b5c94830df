// Stand-in for the Flutter engine (io.flutter), written for this project: an empty view where Flutter would draw.
package io.flutter.view;

import android.content.Context;
import android.view.View;

import io.flutter.app.FlutterPluginRegistry;

public class FlutterView extends View {
    private final FlutterPluginRegistry pluginRegistry = new FlutterPluginRegistry();

    public FlutterView(Context context) {
        super(context);
    }

    public FlutterPluginRegistry getPluginRegistry() {
        return pluginRegistry;
    }
}
