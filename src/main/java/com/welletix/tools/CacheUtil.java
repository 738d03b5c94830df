/*
 * Shared static cache settings: tag keys, a map from tag to last cache time, and a maximum age.
 */
package com.welletix.tools;

import java.util.HashMap;

public class CacheUtil {
    public final static String HOME_TAG = "HOME";
    public final static String MEDICAL_SERVICE_TAG = "MEDICAL_SERVICE";
    public final static String MINE_TAG = "MINE";
    public static HashMap<String, Long> lastCacheTimeMap = new HashMap<>();
    /**
     * 1000 * 60 * 1 = 60000 ms, one minute.
     */
    public static long MAX_CACHE_MILLISECOND = 1000 * 60 * 1;
}
