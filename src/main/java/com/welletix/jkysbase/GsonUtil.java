package com.welletix.jkysbase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

/**
 * Shared Gson instances.
 */
public class GsonUtil {
    public static final Gson gson = new Gson();
    /** Keeps whole numbers as Long/Integer when read into maps or objects, instead of Double. */
    public static final Gson keepNumbertypeGson = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final Gson commonGson = new GsonBuilder().serializeNulls().create();

    public static Gson getGson() {
        return gson;
    }

    public static Gson getCommonGson() {
        return commonGson;
    }

    public static Gson getGsonMapValueByObject() {
        return keepNumbertypeGson;
    }
}
