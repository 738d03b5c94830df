// Stand-in for the Flutter engine (io.flutter), written for this project: where plugins register.
package io.flutter.plugin.common;

public interface PluginRegistry {
    interface Registrar {
        BinaryMessenger messenger();
    }
}
