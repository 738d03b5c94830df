package com.ixrelor.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept between runs: cached replies by action, and flags that something was seen.
 */
public class PreferenceHelper {
    private static PreferenceHelper instance;
    private final SharedPreferences prefs;

    private PreferenceHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("preference_helper", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    /** The value kept under the key, null when there is none. */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** Marks the key as set. */
    public void putFlag(String key) {
        prefs.edit().putBoolean(key, true).apply();
    }
}
