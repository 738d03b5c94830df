package com.welletix.jkysnetwork.subscribers;

import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.network.exec.GWApiException;
import com.welletix.network.proxy.GwAppProxy;

import rx.Subscriber;

/**
 * The subscriber of a gateway call (NetworkController.gwApiCall): a result is kept in the app's
 * cache under cacheKey when one is given, and errors are logged with the action's name. Callers
 * override onNext and onError and call super.
 */
public class GWApiSubscriber<T> extends Subscriber<T> {
    private static final String TAG = "GWApiSubscriber";
    private String cacheKey;
    private String action;

    public GWApiSubscriber() {
    }

    public GWApiSubscriber(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public GWApiSubscriber(Object context, String action) {
        this.action = action;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof GWApiException && ((GWApiException) e).getError() != null) {
            JkysLog.e(TAG, action + " gateway error " + ((GWApiException) e).getError().getCode() + ": " + e.getMessage());
        } else {
            JkysLog.e(TAG, action + " failed: " + e);
        }
    }

    @Override
    public void onNext(T t) {
        if (cacheKey != null && t != null && GwAppProxy.getiGwProxy() != null) {
            GwAppProxy.getiGwProxy().saveCache(cacheKey, GsonUtil.getCommonGson().toJson(t));
        }
    }
}
