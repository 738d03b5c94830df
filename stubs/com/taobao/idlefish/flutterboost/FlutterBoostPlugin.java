// Stand-in for flutter_boost (com.taobao.idlefish.flutterboost), written for this project: keeps the app's platform.
package com.taobao.idlefish.flutterboost;

import com.taobao.idlefish.flutterboost.interfaces.IPlatform;

public class FlutterBoostPlugin {
    private static IPlatform platform;

    public static void init(IPlatform p) {
        platform = p;
    }

    public static IPlatform platform() {
        return platform;
    }
}
