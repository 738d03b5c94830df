/*
 * Builds and sends one POST of a JSON body with Volley, and parses the JSON answer into respClass
 * with the shared Gson. The constructor merges the caller's params with four fixed keys,
 * serializes them through Gson into a JSONObject, and sets up a request with a 5-second timeout
 * and no retries. send() then queues it on a single RequestQueue shared by all instances and
 * created on first use. On success the parsed object goes to the ResponseListener; failures go to
 * the Volley ErrorListener as given.
 */
package com.welletix.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One JSON action request to the app's old API server (as BaseRequest sends them): the params
 * with chr, action, uid and token are posted; the answer is parsed into respClass and handed to
 * the listener.
 */
public class JsonRequest<T> {
    private static final String DEFAULT_HOST = "https://api.health-service.example:8091";
    /**
     * Static and lazily created in send(), so every JsonRequest of any type shares one queue.
     */
    private static RequestQueue queue;
    private final JsonObjectRequest request;
    private final Context context;

    public interface ResponseListener<T> {
        void processResult(T result);
    }

    /**
     * Uses DEFAULT_HOST as the full url. The host string is posted to as given, with no path
     * added.
     */
    public JsonRequest(String action, Class<T> respClass, ResponseListener<T> listener,
                       Response.ErrorListener errorListener, Map<String, Object> params, Context context) {
        this(DEFAULT_HOST, action, respClass, listener, errorListener, params, context);
    }

    public JsonRequest(String host, String action, final Class<T> respClass, final ResponseListener<T> listener,
                       Response.ErrorListener errorListener, Map<String, Object> params, Context context) {
        // Only the application context is kept, so a queued request does not hold on to an
        // Activity. send() later builds the shared queue from this context.
        this.context = context.getApplicationContext();
        // A non-null params map is the caller's own map, so the puts below add chr, action, token
        // and uid to it, overwriting any keys with those names.
        Map<String, Object> body = params == null ? new HashMap<String, Object>() : params;
        String token = BaseCommonUtil.getOldToken();
        body.put("chr", "clt");
        body.put("action", action);
        // A token that is empty, null, or the literal text "null" is sent as "anonymous". For
        // example, getOldToken() returning "null" gives token=anonymous.
        body.put("token", TextUtils.isEmpty(token) || "null".equals(token) ? "anonymous" : token);
        body.put("uid", BaseCommonUtil.getUid());
        JSONObject json;
        try {
            // Goes through Gson first so nested values in params become JSON. If the Gson output
            // cannot be parsed, the request still goes out with an empty JSON object as its body.
            json = new JSONObject(GsonUtil.getGson().toJson(body));
        } catch (JSONException e) {
            json = new JSONObject();
        }
        request = new JsonObjectRequest(com.android.volley.Request.Method.POST, host, json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The whole answer is parsed into respClass with the same Gson used for
                        // the body, so field names in respClass must match the answer's keys.
                        listener.processResult(GsonUtil.getGson().fromJson(response.toString(), respClass));
                    }
                }, errorListener);
        // A 5000 ms timeout with 0 retries, so a slow server fails once, straight to
        // errorListener, instead of repeating the POST.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public void send() {
        // The class lock makes sure only one queue is ever created even if two threads send at
        // once. The add below runs outside the lock on the shared queue.
        synchronized (JsonRequest.class) {
            if (queue == null) {
                queue = Volley.newRequestQueue(context);
            }
        }
        queue.add(request);
    }
}
