/*
 * Sends shop network calls through Volley and reports each outcome to a callback. configVersion
 * and getHomeShopInfo pass a name and an optional body to BaseVolleyRequest. addPostRequest builds
 * a JSON body from the stored uid and token, queues it on the shared static requestQueue, and when
 * the call fails with caching requested it replays the cached reply as a success. requestQueue is
 * created only by the private constructor, so getInstance must run before addPostRequest or
 * cancelAll can reach the network; mValueDBService is read at class load and needs App.context set
 * by then.
 */
package com.gallador.network;

import android.os.Build;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.example.yangxiaolong.commonlib.data.NetWorkResult;
import com.dorsafen.manager.BaseMedicalVolleyRequest;
import com.dorsafen.manager.MedicalBaseRequest;
import com.dorsafen.result.HomeShopData;
import com.welletix.data.BaseResult;
import com.gallador.model.HomeStoreResult;
import com.gallador.model.VersionConfigPOJO;
import com.ixrelor.App;
import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.util.Const;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager {

	public final static int RESULT_SUCCESS_CODE = 0;
	public final static int RESULT_ERROR_CODE = 1;

	private static RequestQueue requestQueue;
	private static String appAgent;
	static KeyValueDBService mValueDBService = KeyValueDBService.getInstance(App.context.getApplicationContext());

	public static void configVersion(
			VolleyListener<BaseResult> volleyListener) {
		BaseVolleyRequest.getInstance().getRequest(VersionConfigPOJO.class, "config_version", null, volleyListener);


	}

	public static ApiManager getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Holder idiom: the instance, and with it requestQueue, is created on the first getInstance
	 * call.
	 */
	private static class SingletonHolder {
		private static ApiManager instance = new ApiManager();
	}

	private ApiManager() {
		requestQueue = Volley.newRequestQueue(App.context
				.getApplicationContext());
	}

	public static void getHomeShopInfo(
			VolleyListener<BaseResult> volleyListener,Long timestamp) {
		Map<String, Object> body = new HashMap<String, Object>();

		body.put("timestamp", timestamp);

		BaseVolleyRequest.getInstance().getRequest(HomeShopData.class, "index_portals", body,
				volleyListener);
	}

	/**
	 * In this class both code arguments are always equal: RESULT_SUCCESS_CODE with a parsed
	 * object, or RESULT_ERROR_CODE with null.
	 */
	public interface RequestShopListener<T> {
		public void getResult(int reasult_code, int error_code, T t);
	}

	public void getHomeShopInfoList(final RequestShopListener listener) {

		Map<String, Object> body = new HashMap<String, Object>();

		body.put("timestamp", Const.getCurrentTime());
		body.put("action", "mall-recommend");

	// addPostRequest builds its own body, with the action fixed to mall-recommend, and caching is
	// turned on here.
	addPostRequest(HomeStoreResult.class, listener,true);
	}

	/**
	 * clazz is the Gson target for both fresh and cached replies, and isCache decides both whether
	 * Volley stores the reply and whether a failure may fall back to that stored copy.
	 */
	public <T extends NetWorkResult> void addPostRequest(Class<T> clazz, final RequestShopListener listener,Boolean isCache) {

		String uid = mValueDBService.findValue("uid");
		String newToken = mValueDBService.findValue("newToken");
		final HashMap params = new HashMap();
		params.put("chr", Const.CHR);
		params.put("uid", uid);
		params.put("action", "mall-recommend");
		params.put("token", newToken);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(new Gson().toJson(params));
			Log.i("mall_request:", "" + jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final Response.Listener<T> successListener = new Response.Listener<T>() {
			@Override
			public void onResponse(T response) {
				try {
					// A null response produces no callback, and exceptions thrown by the callback
					// are caught here so they do not propagate into Volley.
					if (response != null && listener != null) {
						listener.getResult(RESULT_SUCCESS_CODE, RESULT_SUCCESS_CODE, response);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Final copy so the error listener can rebuild the cache key from the same body text.
		final JSONObject finalJsonObject = jsonObject;
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure, fall back to the cached response if caching is enabled
				Cache.Entry entry = requestQueue
						.getCache()
						.get("http://api.mall.example:8091" + getToken() + finalJsonObject.toString());
				// The key is the base URL, then getToken(), then the body JSON; with no token it
				// reads as the URL followed by null and the JSON. A hit is used only when isCache
				// is true.
				if (entry != null && isCache) {

					try {

						// Bytes are decoded with the charset from the stored headers, UTF-8 when
						// none is given, then parsed into clazz; a null result produces no
						// callback, while an exception reports RESULT_ERROR_CODE.
						String result = new String(entry.data, HttpHeaderParser.parseCharset(entry.responseHeaders, "utf-8"));
						T data = MedicalBaseRequest.gson.fromJson(result, clazz);
						if (data != null && listener != null) {
							listener.getResult(RESULT_SUCCESS_CODE, RESULT_SUCCESS_CODE, data);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (listener != null) {
							listener.getResult(RESULT_ERROR_CODE, RESULT_ERROR_CODE, null);
						}
					}
				} else if (listener != null) {
					listener.getResult(RESULT_ERROR_CODE, RESULT_ERROR_CODE, null);
				}
			}
		};

		// getHeaders is overridden so every request from here sends JSON Accept and Content-Type
		// headers plus the appAgent string.
		BaseMedicalVolleyRequest<T> request = new BaseMedicalVolleyRequest<T>(clazz, 1, "http://api.mall.example:8091", jsonObject, successListener, errorListener) {

			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json; charset=UTF-8");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				// appAgent is static, so it is built on the first request and shared after that;
				// model X on release 13 gives X/Android13; followed by Const.CHR and /441.
				if (appAgent == null) {
					appAgent = Build.MODEL + "/Android" + Build.VERSION.RELEASE + "; " + Const.CHR + "/441";
				}
				headers.put("appAgent", appAgent);
				return headers;
			}
		};

		// 10 s timeout, zero retries and backoff multiplier 1.0, so one slow attempt goes straight
		// to errorListener.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
		request.setShouldCache(isCache);
		requestQueue.add(request);
	}

	/** Cancels the shop's requests that have not answered yet. */
	public static void cancelAll() {
		// Null until getInstance has run, and then there is nothing to cancel.
		if (requestQueue != null) {
			requestQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(com.android.volley.Request<?> request) {
					// Accepting every request cancels everything pending in requestQueue, which in
					// this class receives only addPostRequest's requests.
					return true;
				}
			});
		}
	}

	private String getToken() {

		String newtoken = KeyValueDBService.getInstance().find("newToken");
		// A stored anonymous token counts as no token; the null returned appears as the text null
		// when joined into the cache key.
		if (newtoken == null || newtoken.equals("anonymous")) {
			newtoken = null;
		}

		return newtoken;
	}
}
