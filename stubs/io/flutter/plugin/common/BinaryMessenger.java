// Stand-in for the Flutter engine (io.flutter), written for this project: no Dart side runs here, so a
// messenger only names where channels would talk.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
