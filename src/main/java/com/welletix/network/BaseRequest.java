/*
 * Builds one Volley JSON POST from an action name and a parameter map, adding the client marker,
 * the action, the current uid and, for most actions, the old token. Responses are parsed with Gson
 * into the caller's BasePOJO subclass. A set of codes logs the user out to guest and opens login,
 * and every other code goes to the SuccessListener. Nothing is sent until addRequestToQueue puts
 * the request on the shared static queue.
 */
package com.welletix.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.dorreza.LoginHelper;
import com.cyrera.handler.PublishDynamicManager;
import com.ixrelor.App;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.util.LoginIntentUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest<T extends BasePOJO> {
    /**
     * Shared by every request; created when the class loads, and recreated by getmQueue only if it
     * has been set to null.
     */
    public static RequestQueue mQueue;
    public static Gson gson;
    private JsonRequest<JSONObject> jsonRequest;
    private final static String ACTIVITY_TAG = "BaseRequest";


    static {
        mQueue = Volley.newRequestQueue(App.getInstence().getApplicationContext());
    }

    private static final int MY_SOCKET_TIMEOUT_MS = 5000;

    static KeyValueDBService mValueDBService = KeyValueDBService
            .getInstance();

    Class<T> mClazz;
    static {
        // serializeNulls keeps null map values as JSON nulls instead of dropping the keys.
        gson = new GsonBuilder().serializeNulls().create();
    }

    public static RequestQueue getmQueue() {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(App.getInstence().getApplicationContext());
        }
        return mQueue;
    }

    public BaseRequest(String action, final Class<T> respClass,
                       final SuccessListener<T> successListener,
                       final Map<String, Object> reqPOJO, Context context) {
        // Passes a null error listener, which is replaced by a no-op one below.
        this("https://api.health-service.example:8091", action, respClass, successListener, null, reqPOJO, context);
    }

    public BaseRequest(String action, final Class<T> respClass,
                       final SuccessListener<T> successListener,

                       Response.ErrorListener errorListener, final Map<String, Object> reqPOJO, Context context) {

        this("https://api.health-service.example:8091", action, respClass, successListener, errorListener, reqPOJO, context);
    }

    public BaseRequest(String rootPath, String action, final Class<T> respClass,
                       final SuccessListener<T> successListener,

                       Response.ErrorListener errorListener, final Map<String, Object> reqPOJO, Context context) {
        // Held weakly, so a pending request does not keep the caller's Context alive; the
        // application context is used if it is gone.
        final WeakReference<Context> contextRef=new WeakReference<Context>(context);
        mClazz = respClass;
        String token = BaseCommonUtil.getOldToken();
        long uid = BaseCommonUtil.getUid();
        Map<String, Object> map = null;
        if (reqPOJO == null) {
            map = new HashMap<String, Object>();
        } else {
            // The caller's map is written to directly, so it gains the chr, action, token and uid
            // keys.
            map = reqPOJO;
        }
        map.put("chr", "clt");
        map.put("action", action);
        // The literal string "null" is treated as a missing token.
        if (TextUtils.isEmpty(token) || "null".equals(token)) {
            token = "anonymous";
        }
        // Only the user-notice and user-notice-confirm actions go out without a token.
        if (!action.equals("user-notice")&&!action.equals("user-notice-confirm")) {
            map.put("token", token);
        }
        map.put("uid", uid);
        JSONObject jsonObject = new JSONObject();
        // The map goes through Gson to JSON text and back into a JSONObject, which Volley needs as
        // the body; if parsing fails, the body stays an empty object.
        String params = gson.toJson(map);
        try {
            jsonObject = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // the token is masked so it never reaches the log
        JkysLog.v(ACTIVITY_TAG, jsonObject.toString().replace(token, "***"));
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JkysLog.d(ACTIVITY_TAG, "response -> " + response.toString());
                // The whole response is mapped onto the class passed as respClass.
                T resp = gson.fromJson(response.toString(), mClazz);
                JkysLog.d(ACTIVITY_TAG, "mClazz -> " + mClazz.getName());
                // For these codes the success listener is not called; instead the pending dynamic
                // list is emptied, the user is set to guest and the login screen is opened.
                switch (resp.getCode()) {
                    // session no longer valid: fall back to guest and open the login page
                    case 3600:
                    case 4000:
                    case 4100:
                    case 4101:
                    case 4110:
                        {
                            Context temp=contextRef.get();
                            if(temp==null){
                                temp=App.getInstence().getApplicationContext();
                            }
                            PublishDynamicManager.sendingDynamicList=new ArrayList<>();
                            LoginHelper.getInstance().setUidToGuest(temp);
                            LoginIntentUtil.startLoginActivity(null, true);
                        }

                        break;
                    default:
                        // Every other code, success or not, reaches the caller's listener.
                        successListener.processResult(resp);
                }
            }
        };

        // Without an error listener, network failures are silently ignored.
        if (errorListener == null) {
            errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            };
        }

        jsonRequest = new JsonObjectRequest(JsonRequest.Method.POST,
                rootPath, jsonObject,
                listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        // Five-second socket timeout and zero retries, so each request is tried once.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Lets callers cancel by tag through the shared queue.
     */
    public void setTag(Object tag) {
        jsonRequest.setTag(tag);
    }

    /**
     * Must be called for the request to be sent; the constructor only builds it.
     */
    public void addRequestToQueue() {
        mQueue.add(jsonRequest);
    }

    public interface SuccessListener<T> {
        void processResult(T resp);
    }
}
