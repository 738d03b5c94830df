package com.ixrelor.im.database;

import android.content.Context;

/**
 * The older screens' key-value store (uid, token, sugar limits, cached pages ...). It is the same
 * store as com.welletix.jkysopenframework.KeyValueDBService, reached under this older name and
 * call form; values are kept as text.
 */
public class KeyValueDBService {
    private static KeyValueDBService sInstance;
    private final com.welletix.jkysopenframework.KeyValueDBService store =
            com.welletix.jkysopenframework.KeyValueDBService.getInstance();

    public static synchronized KeyValueDBService getInstance() {
        if (sInstance == null) {
            sInstance = new KeyValueDBService();
        }
        return sInstance;
    }

    public static KeyValueDBService getInstance(Context context) {
        return getInstance();
    }

    /** The value stored under key, or null. */
    public String find(String key) {
        return store.find(key);
    }

    public String findValue(String key) {
        return store.find(key);
    }

    public void put(String key, Object value) {
        store.put(key, value == null ? null : String.valueOf(value));
    }

    /** Empties the store (on logout). */
    public void delete() {
        store.delete();
    }
}
