// Stand-in for the Crosswalk web view (org.xwalk.core), written for this project: global settings that
// XWalkView applies to its WebView settings.
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {
    public static final String REMOTE_DEBUGGING = "remote-debugging";
    /**
     * This key is stored but never read by this stub's XWalkView, whereas Crosswalk renders
     * through a TextureView when it is set.
     */
    public static final String ANIMATABLE_XWALK_VIEW = "animatable-xwalk-view";
    public static final String JAVASCRIPT_CAN_OPEN_WINDOW = "javascript-can-open-window";
    public static final String ALLOW_UNIVERSAL_ACCESS_FROM_FILE = "allow-universal-access-from-file";

    private static final Map<String, Boolean> VALUES = new HashMap<>();

    static {
        VALUES.put(REMOTE_DEBUGGING, false);
        VALUES.put(ANIMATABLE_XWALK_VIEW, false);
        VALUES.put(JAVASCRIPT_CAN_OPEN_WINDOW, true);
        VALUES.put(ALLOW_UNIVERSAL_ACCESS_FROM_FILE, false);
    }

    public static synchronized void setValue(String key, boolean enabled) {
        if (!VALUES.containsKey(key)) {
            throw new RuntimeException("Unknown XWalkPreferences key: " + key);
        }
        VALUES.put(key, enabled);
    }

    public static synchronized boolean getBooleanValue(String key) {
        Boolean value = VALUES.get(key);
        if (value == null) {
            throw new RuntimeException("Unknown XWalkPreferences key: " + key);
        }
        return value;
    }
}
