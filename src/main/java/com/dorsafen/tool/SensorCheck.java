/*
 * Answers, through one shared instance, whether the default accelerometer and step-counter sensors
 * exist, by asking the system SensorManager for each type.
 */
package com.dorsafen.tool;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * Tells whether the device has the sensors that step counting uses: the accelerometer and the
 * step counter.
 */
public class SensorCheck {
    private static SensorCheck instance;
    private final SensorManager sensorManager;

    private SensorCheck(Context context) {
        // The application context is taken so the singleton does not hold on to an activity.
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized SensorCheck getInstance(Context context) {
        if (instance == null) {
            instance = new SensorCheck(context);
        }
        return instance;
    }

    public boolean isAccSensorExist() {
        return hasSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public boolean isStepSensorExist() {
        return hasSensor(Sensor.TYPE_STEP_COUNTER);
    }

    private boolean hasSensor(int type) {
        // A null manager, as on a device without the sensor service, counts as no sensor.
        return sensorManager != null && sensorManager.getDefaultSensor(type) != null;
    }
}
