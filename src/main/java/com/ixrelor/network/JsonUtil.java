package com.ixrelor.network;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON to and from objects for the older screens.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String convertObjToJson(Object obj) {
        return GSON.toJson(obj);
    }

    /** The object the JSON gives, or null when it can't be read as that type. */
    public static <T> T convertJsonToCommonObj(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
