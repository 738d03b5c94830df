/*
 * Sends POST, GET and PUT requests through CommonPTService and hands each result to the PtListener
 * held by the base class through processResult. Each call carries the caller's action key and a
 * numeric code. On success the listener gets the parsed object with 2000. On error it gets null
 * with 3000. Delivery happens only while isAvaiable() is true.
 */
package com.ralrelor;

import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysbase.present.BaseObjectPresent;
import com.welletix.jkysinterface.CommonPTService;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.network.PtListener;

import java.util.Map;

public class PtLIstenerPresent extends BaseObjectPresent<PtListener> {

    public PtLIstenerPresent(PtListener ptListener) {
        super(ptListener);
    }




    /**
     * 通用post
     */
    public <T extends ActionBase> void commonPost(Map<String, Object> bodyMap, final Class<T> tClass, final String action, String path) {
        CommonPTService.ptRequest(CommonPTService.HttpMethodType.POST, new GWApiSubscriber<T>(null, action) {

            @Override
            public void onNext(final T actionBase) {
                super.onNext(actionBase);
                if (isAvaiable()) {
                    // 2000 accompanies every successful result, so the listener can branch on the
                    // code rather than on the object.
                    getRefObj().processResult(actionBase, action, 2000);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isAvaiable()) {
                    try {
                        // On error the response is null and the code is 3000. A listener exception
                        // is caught and printed so it does not escape onError.
                        getRefObj().processResult(null, action, 3000);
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
        // paramBody fills the query-map slot and no body is sent.
        CommonPTService.ptRequest(CommonPTService.HttpMethodType.GET, new GWApiSubscriber<T>(null, action) {

            @Override
            public void onNext(final T actionBase) {
                super.onNext(actionBase);
                if (isAvaiable()) {
                    getRefObj().processResult(actionBase, action, 2000);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isAvaiable()) {
                    try {
                        getRefObj().processResult(null, action, 3000);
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
                    getRefObj().processResult(actionBase, action, 2000);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isAvaiable()) {
                    try {
                        getRefObj().processResult(null, action, 3000);
                    } catch (Exception E) {
                        E.printStackTrace();
                    }
                }
            }
        }, tClass, path, action, null, null, bodyMap);


    }
}
