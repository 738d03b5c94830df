// Stand-in for lib_zxing (com.uuzuche.lib_zxing), written for this project: the camera is a device; this opens
// the back camera through android.hardware.Camera when asked for it and releases it when the scanner pauses.
package com.uuzuche.lib_zxing.camera;

import android.hardware.Camera;
import android.os.Handler;

public final class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();
    private Camera camera;

    public static CameraManager get() {
        return INSTANCE;
    }

    /** null when the device has no back camera. */
    public synchronized Camera getCamera() {
        if (camera == null) {
            camera = Camera.open();
        }
        return camera;
    }

    /** Focus is asked for while scanning, which this stand-in never does, so no focus message is sent. */
    public void requestAutoFocus(Handler handler, int message) {
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
