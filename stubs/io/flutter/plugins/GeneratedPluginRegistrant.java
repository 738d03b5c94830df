// Stand-in for the Flutter engine (io.flutter), written for this project: the build generates no plugin list here.
package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
    }
}
