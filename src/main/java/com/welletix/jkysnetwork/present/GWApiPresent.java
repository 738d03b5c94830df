/*
 * Each public method follows the same path: build the header map, copy the caller's map into a
 * fresh one with the common fields added, get a Retrofit service for the gateway, and pass the
 * raw-body Observable with a DisposableObserver to NetworkController, which parses it into tClass
 * or into a list of it. The returned Disposable lets the caller cancel the call. The only state is
 * the listener given at construction; it may be null, in which case results are still cached but
 * nobody is told. commonPostList and commonRequestList go through apiCallGenicList, and the rest
 * go through gwApiCallGenic.
 */
package com.welletix.jkysnetwork.present;

import com.google.gson.JsonObject;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysnetwork.NetworkController;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.jkysnetwork.model.ResponseError;
import com.welletix.jkysnetwork.utils.ActionUtil;
import com.welletix.jkysnetwork.utils.RetrofitUtil;
import com.welletix.network.exec.GWApiException;
import com.welletix.network.proxy.GwAppProxy;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Sends one gateway request for GWRequestAction and hands the parsed result node to the
 * listener: successResult(result, apiPath, requestCode, 0), or errorResult(error node or null,
 * apiPath, requestCode, error code). Every request carries the common headers (ACTION,
 * APP-VERSION, CLIENT-INFO, Token) and the common fields chr, uid and clientType. A result with a
 * cache key is also kept in the app's cache under that key.
 */
public class GWApiPresent {
    private final GWResponseListener listener;

    private interface IGWApiService {
        @GET
        Observable<ResponseBody> get(@Url String apiPath, @HeaderMap Map<String, String> headers, @QueryMap Map<String, Object> queryMap);

        @POST
        Observable<ResponseBody> post(@Url String apiPath, @HeaderMap Map<String, String> headers, @Body Object body);

        @PUT
        Observable<ResponseBody> put(@Url String apiPath, @HeaderMap Map<String, String> headers, @Body Object body);
    }

    public GWApiPresent(GWResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a new RetrofitUtil on each call, but getGWRetrofit returns the Retrofit cached for
     * the gateway base url; only the service proxy is new.
     */
    private IGWApiService service() {
        return new RetrofitUtil(GwAppProxy.context).getGWRetrofit().create(IGWApiService.class);
    }

    private static Map<String, String> headers(String action) {
        // A null action starts from an empty map, so the request has no action headers but still
        // gets client info, app version and Token.
        HashMap<String, String> headers = action == null ? new HashMap<String, String>()
                : ActionUtil.getCommonHeaderMap(action);
        ActionUtil.addClientInfoAndAppVerToHeaderMap(GwAppProxy.context, headers);
        // Put last, so it replaces any Token header the earlier maps set.
        headers.put("Token", String.valueOf(BaseCommonUtil.getToken()));
        return headers;
    }

    /**
     * Copies into a new HashMap before adding the common fields, so the caller's map is not
     * changed; a null map yields only the common fields.
     */
    private static Map<String, Object> withCommonFields(Map map) {
        Map<String, Object> result = new HashMap<>();
        if (map != null) {
            result.putAll(map);
        }
        ActionUtil.addCLT_UID_clienttype(result);
        return result;
    }

    private <T> DisposableObserver<T> observer(final String apiPath, final int requestCode, final String cacheKey) {
        return new DisposableObserver<T>() {
            @Override
            public void onNext(T result) {
                // The cache is written before the listener is told, only when a cache key was
                // given and the app proxy exists, and the result is stored as Gson JSON.
                if (cacheKey != null && GwAppProxy.getiGwProxy() != null) {
                    GwAppProxy.getiGwProxy().saveCache(cacheKey, GsonUtil.getCommonGson().toJson(result));
                }
                if (listener != null) {
                    listener.successResult((Serializable) result, apiPath, requestCode, 0);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener == null) {
                    return;
                }
                // Only a GWApiException carries an error node. Example: error code "401" gives
                // 401, while code "E12", a null code or an IOException all give -1.
                ResponseError error = e instanceof GWApiException ? ((GWApiException) e).getError() : null;
                int code = -1;
                if (error != null) {
                    try {
                        code = Integer.parseInt(error.getCode());
                    } catch (Exception ignored) {
                    }
                }
                listener.errorResult(error, apiPath, requestCode, code);
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * Writes each common field that the caller's JsonObject lacks into that object itself and
     * keeps any value it already has, so a body that holds uid sends its own uid. The call uses
     * headers(null), so no action headers, and a null cache key, so nothing is cached.
     */
    public <T> Disposable imBodyPost(JsonObject body, Class<T> tClass, String apiPath, int requestCode) {
        Map<String, Object> fields = withCommonFields(null);
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            if (!body.has(field.getKey())) {
                body.add(field.getKey(), GsonUtil.getCommonGson().toJsonTree(field.getValue()));
            }
        }
        return NetworkController.getInstance(GwAppProxy.context).gwApiCallGenic(tClass,
                this.<T>observer(apiPath, requestCode, null), service().post(apiPath, headers(null), body));
    }

    /**
     * The body is the copied map with the common fields added; the result is cached under cacheKey
     * when one is given.
     */
    public <T> Disposable commonPost(Map bodyMap, Class<T> tClass, String apiPath, String action, int requestCode, String cacheKey) {
        return NetworkController.getInstance(GwAppProxy.context).gwApiCallGenic(tClass,
                this.<T>observer(apiPath, requestCode, cacheKey), service().post(apiPath, headers(action), withCommonFields(bodyMap)));
    }

    public <T> Disposable commonPostList(Map bodyMap, Class<T> tClass, String apiPath, String action, int requestCode, String cacheKey) {
        return commonRequestList(HttpMethodType.POST, null, null, bodyMap, tClass, apiPath, action, requestCode, cacheKey);
    }

    /**
     * GET sends the map with the common fields as query parameters rather than as a body.
     */
    public <T> Disposable commonGet(Map queryMap, Class<T> tClass, String apiPath, String action, int requestCode, String cacheKey) {
        return NetworkController.getInstance(GwAppProxy.context).gwApiCallGenic(tClass,
                this.<T>observer(apiPath, requestCode, cacheKey), service().get(apiPath, headers(action), withCommonFields(queryMap)));
    }

    /**
     * Takes no request code, so the listener always receives 0 as requestCode.
     */
    public <T> Disposable commonPut(Map bodyMap, Class<T> tClass, String apiPath, String action, String cacheKey) {
        return NetworkController.getInstance(GwAppProxy.context).gwApiCallGenic(tClass,
                this.<T>observer(apiPath, 0, cacheKey), service().put(apiPath, headers(action), withCommonFields(bodyMap)));
    }

    /**
     * A request whose result node is a list; headMap adds to the common headers.
     */
    public <T> Disposable commonRequestList(HttpMethodType methodType, Map<String, String> headMap, Map queryMap, Map bodyMap,
                                            Class<T> tClass, String apiPath, String action, int requestCode, String cacheKey) {
        // Applied after the common headers, so a headMap entry replaces a common header of the
        // same name.
        Map<String, String> headers = headers(action);
        if (headMap != null) {
            headers.putAll(headMap);
        }
        Observable<ResponseBody> call;
        // A null methodType throws NullPointerException here. POST has no case of its own and
        // takes the default branch.
        switch (methodType) {
            case GET:
                call = service().get(apiPath, headers, withCommonFields(queryMap));
                break;
            case PUT:
                call = service().put(apiPath, headers, withCommonFields(bodyMap));
                break;
            default:
                call = service().post(apiPath, headers, withCommonFields(bodyMap));
                break;
        }
        // apiCallGenicList parses the result node as a list of tClass, so the observer is typed
        // ArrayList<T>, and that list is what gets cached and passed on.
        return NetworkController.getInstance(GwAppProxy.context).apiCallGenicList(tClass,
                this.<java.util.ArrayList<T>>observer(apiPath, requestCode, cacheKey), call);
    }
}
