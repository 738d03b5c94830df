package com.welletix.jkysim.listener;

import java.util.HashMap;

/**
 * Answer of a FlagRequestListener: flag text by patient id.
 */
public interface FlagResponseListener {
    void onResponse(HashMap<Long, String> flagsHashMap);
}
