package com.ixrelor.im.util;

/**
 * Shared values of the older IM version.
 */
public class IMConst {
    /** The current time in milliseconds, as the old message table stamps its rows. */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
