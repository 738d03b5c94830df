package com.welletix.tools;

public class Tools {
    private static final long MIN_INTERVAL = 1000;
    private static long lastRequestTime;

    /** True when no request was let through in the last second. */
    public static synchronized boolean canRequest() {
        long now = System.currentTimeMillis();
        if (now - lastRequestTime < MIN_INTERVAL) {
            return false;
        }
        lastRequestTime = now;
        return true;
    }
}
