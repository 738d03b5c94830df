/*
 * Sends gateway HTTP requests through CommonPTService and reports each outcome to the
 * OnResponseListener held by the base class. Each method builds an anonymous GWApiSubscriber. Its
 * onNext passes the parsed response to the listener under an action key. Its onError passes a
 * failure value under the same key. Both deliver only while isAvaiable() is true, and a result
 * arriving otherwise is dropped. The generic methods differ only in HTTP method and in whether the
 * map goes out as query parameters or as body.
 */
package com.ralrelor;

import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysbase.present.BaseObjectPresent;
import com.welletix.jkysinterface.CommonPTService;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.network.OnResponseListener;

import java.util.Map;

public class OnResponsePresent extends BaseObjectPresent<OnResponseListener> {

    public OnResponsePresent(OnResponseListener onResponseListener) {
        super(onResponseListener);
    }

    /**
     * Sends a PUT to the fixed private-consultant path with bodyMap as the body, and reports under
     * the action key "private-consultant".
     */
    public void queryPrivateConsulat(Map<String, Object> bodyMap) {
        CommonPTService.ptRequest(CommonPTService.HttpMethodType.PUT, new GWApiSubscriber<BasePOJO>() {
            @Override
            public void onNext(BasePOJO actionBase) {
                // The base subscriber's own onNext handling runs before the listener is called.
                super.onNext(actionBase);
                if (isAvaiable()) {
                    // The third argument is true on success and on error alike in this class, so
                    // listeners must tell failure apart by the response itself.
                    getRefObj().onResponse(actionBase, "private-consultant", true);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isAvaiable()) {
                    // On error this method passes a new BasePOJO with ok set to false, not null,
                    // so the listener can read the failure flag without a null check.
                    BasePOJO actionBase = new BasePOJO();
                    actionBase.setOk(false);
                    getRefObj().onResponse(actionBase, "private-consultant", true);
                }
            }
        }, BasePOJO.class, "api/consultant/1.0/private_consultant", "private-consultant", null, null, bodyMap);
    }

    /**
     * 通用post
     */
    public <T extends ActionBase> void commonPost(Map<String, Object> bodyMap, final Class<T> tClass, final String action, String path) {
        // Unlike queryPrivateConsulat, this subscriber is built with null and the action key, and
        // the caller chooses the result type and path.
        CommonPTService.ptRequest(CommonPTService.HttpMethodType.POST, new GWApiSubscriber<T>(null, action) {

            @Override
            public void onNext(final T actionBase) {
                super.onNext(actionBase);
                if (isAvaiable()) {
                    getRefObj().onResponse(actionBase, action, true);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isAvaiable()) {
                    // On error the listener receives null under the action key, so it must check
                    // for null. Any exception it throws is caught and printed instead of escaping
                    // onError.
                    T actionBase = null;
                    try {
                        getRefObj().onResponse(actionBase, action, true);
                    } catch (Exception E) {
                        E.printStackTrace();
                    }
                }
            }
        }, tClass, path, action, null, null, bodyMap);
    }

    /**
     * 通用get
     */
    public <T extends ActionBase> void commonGet(Map<String, String> paramBody, final Class<T> tClass, final String action, String path) {
        // GET puts paramBody in the query-map slot and sends no body.
        CommonPTService.ptRequest(CommonPTService.HttpMethodType.GET, new GWApiSubscriber<T>(null, action) {

            @Override
            public void onNext(final T actionBase) {
                super.onNext(actionBase);
                if (isAvaiable()) {
                    getRefObj().onResponse(actionBase, action, true);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isAvaiable()) {
                    T actionBase = null;
                    try {
                        getRefObj().onResponse(actionBase, action, true);
                    } catch (Exception E) {
                        E.printStackTrace();
                    }
                }
            }
        }, tClass, path, action, null, paramBody, null);
    }


    /**
     * put
     */
    public <T extends ActionBase> void commonPut(Map<String, Object> bodyMap, final Class<T> tClass, final String action, String path) {

        // Same flow as commonPost, but sent as PUT with bodyMap as the body.
        CommonPTService.ptRequest(CommonPTService.HttpMethodType.PUT, new GWApiSubscriber<T>(null, action) {

            @Override
            public void onNext(final T actionBase) {
                super.onNext(actionBase);
                if (isAvaiable()) {
                    getRefObj().onResponse(actionBase, action, true);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isAvaiable()) {
                    T actionBase = null;
                    try {
                        getRefObj().onResponse(actionBase, action, true);
                    } catch (Exception E) {
                        E.printStackTrace();
                    }
                }
            }
        }, tClass, path, action, null, null, bodyMap);


    }
}
