/*
 * Holds page tag keys, a static map of last cache times per key, and a shared cache age limit.
 */
package com.dorsafen.tool;

import java.util.HashMap;

public class CacheUtil {

    // 首页的TAG
    public static final String HOME_TAG = "HOME";
    //化验数据
    public static final String MEDICAL_SERVICE_TAG = "MEDICAL_SERVICE";
    //我的页
    public static final String MINE_TAG = "MINE";

    public static HashMap<String, Long> lastCacheTimeMap = new HashMap<>();

    /**
     * 1 * 60 * 1000 gives 60000 ms, which is one minute.
     */
    public static long MAX_CACHE_MILLISECOND = 1 * 60 * 1000;

}
