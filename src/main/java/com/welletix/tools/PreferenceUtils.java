package com.welletix.tools;

import android.content.Context;

import com.welletix.jkysbase.SpUtil;

/**
 * Settings kept by key, in the same store as {@link SpUtil}; a value is read back by the type of
 * its default.
 */
public class PreferenceUtils {
    public static void put(Context context, String key, Object value) {
        SpUtil.inputSP(context, key, value);
    }

    public static void putValue(Context context, String key, Object value) {
        put(context, key, value);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return SpUtil.getSP(context, key, defaultValue);
    }

    public static Object getValue(Context context, String key, Object defaultValue) {
        return get(context, key, defaultValue);
    }

    public static void remove(Context context, String key) {
        SpUtil.deleteByKey(context, key);
    }
}
