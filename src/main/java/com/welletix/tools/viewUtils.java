package com.welletix.tools;

/**
 * The double-tap guard of the login screens. It keeps its own time apart from
 * {@link com.welletix.jkysbase.ViewUtil}'s, since a tap that passes this guard is checked by that one too.
 */
public class viewUtils {
    private static final long SINGLE_CLICK_MILLIS = 800;
    private static long lastClickTime;

    /** True when no tap was let through here in the last 800 ms. */
    public static synchronized boolean singleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < SINGLE_CLICK_MILLIS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
