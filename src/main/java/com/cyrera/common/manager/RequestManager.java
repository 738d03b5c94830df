/*
 * Sends every request to the circles' server through one shared Volley queue and hands the parsed
 * reply to a listener, tagged with the caller's request code. post builds the URL with getUrl,
 * copies the body and adds the session's uid and token. It then queues a string request whose
 * success path parses with the shared Gson and whose error path reports failure.
 */
package com.cyrera.common.manager;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.welletix.jkysbase.BaseCommonUtil;

import java.util.HashMap;
import java.util.Map;

import cn.daltevik.wentang.BuildConfig;

/**
 * Requests to the circles' server (BuildConfig.SOCIAL_SERVER_PATH + "10/" + action): the body is JSON with the
 * user's uid and token added; the answer is parsed into the result class. The listener gets resultCode 0 with
 * the result, or 1 with null when the request or the parsing fails.
 */
public class RequestManager {
    public interface RequestListener<T> {
        void processResult(int requestCode, int resultCode, T data);
    }

    private static final Gson GSON = new Gson();
    /**
     * Created lazily on the first post and reused by every later one.
     */
    private static RequestQueue queue;

    /**
     * For example, getUrl("upload") gives SOCIAL_SERVER_PATH + "10/upload".
     */
    public static String getUrl(String action) {
        return BuildConfig.SOCIAL_SERVER_PATH + "10/" + action;
    }

    public static <T> void post(Context context, String action, Map<String, Object> body, final Class<T> tClass,
                                final int requestCode, final RequestListener<T> listener) {
        if (queue == null) {
            // Built from the application context so the shared queue does not hold on to an
            // activity.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // Copies the caller's map, so adding uid and token never changes it; a null body becomes
        // an empty map.
        final Map<String, Object> params = body == null ? new HashMap<String, Object>() : new HashMap<String, Object>(body);
        // Put after the copy, so these two keys override any uid or token the caller passed.
        params.put("uid", BaseCommonUtil.getUid());
        params.put("token", BaseCommonUtil.getToken());
        StringRequest request = new StringRequest(Request.Method.POST, getUrl(action), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                T data = null;
                try {
                    // resultCode 0 only means the reply parsed to a non-null object; the server's
                    // own return code is not checked here.
                    data = GSON.fromJson(response, tClass);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.processResult(requestCode, data == null ? 1 : 0, data);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.processResult(requestCode, 1, null);
                }
            }
        }) {
            @Override
            public byte[] getBody() {
                return GSON.toJson(params).getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // A 10 s timeout with no retries, so a failed post reaches the error listener once.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        queue.add(request);
    }
}
