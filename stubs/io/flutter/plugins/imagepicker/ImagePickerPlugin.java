// Stand-in for the Flutter image_picker plugin (io.flutter.plugins.imagepicker), written for this project: keeps
// the activity that picks images for Dart.
package io.flutter.plugins.imagepicker;

import android.app.Activity;

public class ImagePickerPlugin {
    private static final ImagePickerPlugin INSTANCE = new ImagePickerPlugin();
    private Activity activity;

    public static ImagePickerPlugin getInstance() {
        return INSTANCE;
    }

    public void updateActivity(Activity activity) {
        this.activity = activity;
    }
}
