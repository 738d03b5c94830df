package com.ixrelor.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the saved JSON of a server reply back into its reply type. The type of each action is
 * registered when a request for that action is sent; the reply's "action" field finds it.
 */
public class MTBeanFactory {
    private static final Map<String, Class<?>> TYPES = new HashMap<String, Class<?>>();
    private static final Gson GSON = new Gson();

    public static synchronized void register(String action, Class<?> clazz) {
        if (action != null && clazz != null) {
            TYPES.put(action, clazz);
        }
    }

    /** The reply that the JSON holds, or null when its action has no registered type. */
    public static synchronized Object getBean(String json) {
        try {
            JsonElement element = new JsonParser().parse(json);
            if (!element.isJsonObject()) {
                return null;
            }
            JsonObject obj = element.getAsJsonObject();
            JsonElement action = obj.get("action");
            Class<?> clazz = action == null || action.isJsonNull() ? null : TYPES.get(action.getAsString());
            return clazz == null ? null : GSON.fromJson(obj, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
