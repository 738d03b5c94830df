// Stand-in for the Flutter engine (io.flutter), written for this project: there is no engine to load.
package io.flutter.view;

import android.content.Context;

public class FlutterMain {
    public static void startInitialization(Context applicationContext) {
    }
}
