/*
 * Sends every shop request as a POST through one lazily created Volley queue held by the single
 * instance, with a copy of the caller's body plus uid and token as JSON. Success needs both a
 * network answer and a parsed object that is a BaseResult; every path ends in the same
 * processApiResult.
 */
package com.gallador.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dorsafen.manager.BaseMedicalVolleyRequest;
import com.ixrelor.App;
import com.welletix.data.BaseResult;
import com.welletix.jkysbase.BaseCommonUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.daltevik.wentang.BuildConfig;

/**
 * Requests to the shop's server (BuildConfig.SERVER_MALL_PATH + action, a JSON body with the user's uid and
 * token). The listener gets the parsed answer with RequestCode.ON_SUCCESS_CODE, or null with
 * ON_REQUEST_ERROR_CODE when the request failed or the answer is of another kind.
 */
public class BaseVolleyRequest {
    private static final BaseVolleyRequest INSTANCE = new BaseVolleyRequest();
    private RequestQueue queue;

    public static BaseVolleyRequest getInstance() {
        return INSTANCE;
    }

    public <T> void getRequest(Class<T> clazz, String action, Map<String, Object> body, final VolleyListener listener) {
        if (queue == null) {
            queue = Volley.newRequestQueue(App.context.getApplicationContext());
        }
        // The body is copied so the caller's map is left unchanged, and a null body gives an empty
        // one; uid and token overwrite any keys of those names.
        Map<String, Object> params = body == null ? new HashMap<String, Object>() : new HashMap<String, Object>(body);
        params.put("uid", BaseCommonUtil.getUid());
        params.put("token", BaseCommonUtil.getToken());
        BaseMedicalVolleyRequest<T> request = new BaseMedicalVolleyRequest<T>(clazz, Request.Method.POST,
                BuildConfig.SERVER_MALL_PATH + action, new JSONObject(params), new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                // clazz must be a BaseResult subclass for success to be reported; any other type
                // reaches the listener as a request error.
                if (response instanceof BaseResult) {
                    listener.processApiResult((BaseResult) response, RequestCode.ON_SUCCESS_CODE);
                } else {
                    listener.processApiResult(null, RequestCode.ON_REQUEST_ERROR_CODE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.processApiResult(null, RequestCode.ON_REQUEST_ERROR_CODE);
            }
        });
        // A 10 second timeout and zero retries; the backoff multiplier of 1.0 has no effect
        // without retries.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        queue.add(request);
    }
}
