package com.welletix.area_patient.area_mine.alarm;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake while a fired alarm brings up its dialog. The lock times out by itself, so a
 * missed release cannot keep the device awake.
 */
public class AlarmAlertWakeLock {
    private static final long TIMEOUT_MILLIS = 60 * 1000L;
    private static PowerManager.WakeLock sCpuWakeLock;

    public static void acquireCpuWakeLock(Context context) {
        if (sCpuWakeLock != null && sCpuWakeLock.isHeld()) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }
        sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "alarm:cpu");
        sCpuWakeLock.acquire(TIMEOUT_MILLIS);
    }
}
