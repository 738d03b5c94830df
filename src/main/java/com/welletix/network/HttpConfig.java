package com.welletix.network;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The app-wide HTTP header that names the app to every service: "<appName>/<versionCode>
 * (Android)" as User-Agent. The app sets it once at start; RetrofitUtil adds it to each request.
 */
public class HttpConfig {
    private static final Map<String, String> headers = new HashMap<>();

    public static void configHttpHeader(Context context, String appName, int versionCode) {
        synchronized (headers) {
            headers.put("User-Agent", appName + "/" + versionCode + " (Android)");
        }
    }

    public static Map<String, String> getHeaders() {
        synchronized (headers) {
            return new HashMap<>(headers);
        }
    }
}
