package com.welletix.tools;

/**
 * Drops repeated taps: a tap counts only when the last counted one lies 800 ms back.
 */
public class ClickUtils {
    private static final long MIN_INTERVAL = 800;
    private static long lastClickTime;

    public static synchronized boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean canClick() {
        return isClickAllowed();
    }
}
