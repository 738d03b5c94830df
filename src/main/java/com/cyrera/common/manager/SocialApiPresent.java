/*
 * Sends social API requests through CommonPTService.socailRequest and reports each outcome to a
 * RequestManager.RequestListener through processResult, tagged with the caller's requestCode. POST
 * and GET each have a five-argument method and an overload that passes a null cache key. On
 * success the parsed T is delivered with status 0. On error the code looks up a cached object for
 * the cache key on an io thread. Back on the Android main thread, it delivers that object with
 * status 0, or status 1 with null when there is no key or no cached object. The listener is
 * reached through getRefObj(), and isAvaiable() is checked when the network callback fires, before
 * the cache lookup starts.
 */
package com.cyrera.common.manager;

import android.text.TextUtils;

import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysbase.present.BaseObjectPresent;
import com.welletix.jkysinterface.CommonPTService;
import com.welletix.network.proxy.GwAppProxy;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * T is both the type the network layer parses into and the type requested from the cache, and
 * tClass carries it at runtime because the generic parameter is erased.
 */
public class SocialApiPresent<T extends ActionBase> extends BaseObjectPresent<RequestManager.RequestListener<T>> {
    private Class<T> tClass;

    public SocialApiPresent(RequestManager.RequestListener<T> tListener, Class<T> tClass) {
        super(tListener);
        this.tClass = tClass;
    }

    /**
     * Statuses passed to processResult are 0 with a result from the network or the cache, or 1
     * with null when the cache yields nothing or its lookup fails.
     */
    public void commonPost(Map<String, Object> postMap, final String tag, final int requestCode, String api, final String cashKey) {
        CommonPTService.socailRequest(CommonPTService.HttpMethodType.POST, new GWApiSubscriber<T>(cashKey) {
            @Override
            public void onNext(T tActionBase) {
                // super runs first, so GWApiSubscriber's own handling of the response completes
                // before the listener is called.
                super.onNext(tActionBase);
                if (isAvaiable()) {
                    getRefObj().processResult(requestCode,
                            0,
                            tActionBase);

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isAvaiable()) {
                    // Fall back to the cached response, if any
                    try {
                        // subscribeOn(io) keeps the cache read off the calling thread, and
                        // observeOn(mainThread) makes the listener run on the main thread.
                        rx.Observable.just(cashKey)
                                .subscribeOn(Schedulers.io())
                                .map(new Func1<String, T>() {
                                    @Override
                                    public T call(String key) {
                                        // An empty or null key means there is nothing to read, and
                                        // the null result makes onNext report status 1. For
                                        // example, the four-argument overload passes null, so a
                                        // failed request there ends as processResult(requestCode,
                                        // 1, null) once isAvaiable() holds.
                                        if (TextUtils.isEmpty(key)) {
                                            return null;
                                        }
                                        // The cast is unchecked, and tClass tells getCashObject
                                        // which type to build.
                                        return (T) GwAppProxy.getiGwProxy().getCashObject(cashKey, tClass);
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<T>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // A failure inside the lookup is reported like a cache
                                        // miss, with status 1 and null.
                                        getRefObj().processResult(requestCode, 1, null);
                                    }

                                    @Override
                                    public void onNext(T t) {
                                        if (t != null) {
                                            getRefObj().processResult(requestCode,
                                                    0,
                                                    t);
                                        } else {
                                            getRefObj().processResult(requestCode, 1, null);
                                        }
                                    }
                                });

                    } catch (Exception e1) {
                        // Only exceptions thrown while building the chain land here, and they are
                        // printed without any listener callback.
                        e1.printStackTrace();
                    }
                }
            }
        }, tClass, api, null, null, null, postMap);
    }

    /**
     * Same as the five-argument form with no cache key, so a failed request is never served from
     * the cache.
     */
    public void commonPost(Map<String, Object> postMap, final String tag, final int requestCode, String api) {
        commonPost(postMap, tag, requestCode, api, null);
    }

    /**
     * Mirrors commonPost, but passes getMap in the argument slot that commonPost leaves null and
     * leaves the postMap slot null.
     */
    public void commonGet(Map<String, String> getMap, final String tag, final int requestCode, String api, final String cashKey) {
        CommonPTService.socailRequest(CommonPTService.HttpMethodType.GET, new GWApiSubscriber<T>(cashKey) {
            @Override
            public void onNext(T tActionBase) {
                super.onNext(tActionBase);
                if (isAvaiable()) {
                    getRefObj().processResult(requestCode,
                            0,
                            tActionBase);

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Same cache fallback as in commonPost, with the same statuses.
                if (isAvaiable()) {
                    // Fall back to the cached response, if any
                    try {
                        rx.Observable.just(cashKey)
                                .subscribeOn(Schedulers.io())
                                .map(new Func1<String, T>() {
                                    @Override
                                    public T call(String key) {
                                        if (TextUtils.isEmpty(key)) {
                                            return null;
                                        }
                                        return (T) GwAppProxy.getiGwProxy().getCashObject(cashKey, tClass);
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<T>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        getRefObj().processResult(requestCode, 1, null);
                                    }

                                    @Override
                                    public void onNext(T t) {
                                        if (t != null) {
                                            getRefObj().processResult(requestCode,
                                                    0,
                                                    t);
                                        } else {
                                            getRefObj().processResult(requestCode, 1, null);
                                        }
                                    }
                                });

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }, tClass, api, null, null, getMap, null);

    }

    /**
     * Same as the five-argument form with no cache key, so a failed request always reports status
     * 1 when the listener is available.
     */
    public void commonGet(Map<String, String> getMap, final String tag, final int requestCode, String api) {
        commonGet(getMap, tag, requestCode, api, null);
    }
}
