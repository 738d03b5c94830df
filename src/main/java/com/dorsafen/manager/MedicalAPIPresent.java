/*
 * Sends gateway POST and GET requests through CommonPTService.medicalRequest and reports each
 * outcome to the MedicalVolleyListener held by the base presenter, tagged with the request path. A
 * live answer goes straight to successResult. On failure, the cache entry named by cacheKey is
 * read on an io thread and, if found, delivered on the main thread as a success; otherwise an
 * error with no body is reported. The overloads without cacheKey pass null, so their failures
 * never yield cached data.
 */
package com.dorsafen.manager;

import android.text.TextUtils;

import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysbase.present.BaseObjectPresent;
import com.welletix.jkysinterface.CommonPTService;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.ixrelor.App;
import com.ixrelor.database.CasheDBService;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 网关接口管理者，请求失败时回退到本地缓存
 */
public class MedicalAPIPresent extends BaseObjectPresent<MedicalVolleyListener> {
    public MedicalAPIPresent(MedicalVolleyListener volleyListener) {
        super(volleyListener);
    }

    /**
     * Posts fieldObjMap to path and parses the answer as tClass; cacheKey names the cached entry
     * that is read back only if the request fails, and a null or empty key skips the cache.
     */
    public <T extends ActionBase> void commonPost(Map<String, Object> fieldObjMap, final Class<T> tClass, final String path, final String cacheKey) {
        // Unlike commonGet, the subscriber here is built with cacheKey.
        CommonPTService.medicalRequest(CommonPTService.HttpMethodType.POST, new GWApiSubscriber<T>(cacheKey) {
            @Override
            public void onNext(T t) {
                super.onNext(t);
                // The listener is called only while isAvaiable() returns true; otherwise the
                // result is dropped.
                if (isAvaiable()) {
                    getRefObj().successResult(t, path);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isAvaiable()) {
                    try {
                        // The cache read runs on an io thread, and its result hops back to the
                        // main thread before the listener is called.
                        Observable.just(cacheKey).subscribeOn(Schedulers.io()).map(new Func1<String, T>() {
                            @Override
                            public T call(String s) {
                                // Example: with the three-argument overload cacheKey is null, so
                                // this returns null and onNext below reports an error without
                                // touching the database.
                                if (TextUtils.isEmpty(s)) {
                                    return null;
                                }
                                // tClass types the cached entry the same way it types the live
                                // answer; the cast to T is unchecked.
                                return (T) CasheDBService.getInstance(App.getContext()).getObjectCash(cacheKey, tClass);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<T>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failing cache read is reported like a missing entry: an error
                                // with no body and the original path.
                                getRefObj().errorResult(null, path);
                            }

                            @Override
                            public void onNext(T t) {
                                // A cached entry is passed on as an ordinary success with the
                                // request path, indistinguishable by this call from a live answer.
                                if (t != null) {
                                    getRefObj().successResult(t, path);
                                } else {
                                    getRefObj().errorResult(null, path);
                                }
                            }
                        });
                    } catch (Exception e1) {
                        // Only exceptions thrown while setting up the chain land here, and the
                        // listener then gets no callback.
                        e1.printStackTrace();
                    }
                }
            }
        }, tClass, path, null, null, null, fieldObjMap);
    }

    /**
     * Same as above with a null cache key, so a failed request never falls back to cached data.
     */
    public <T extends ActionBase> void commonPost(Map<String, Object> fieldObjMap, final Class<T> tClass, final String path) {
        commonPost(fieldObjMap, tClass, path, null);
    }

    public <T extends ActionBase> void commonGet(Map<String, String> fieldObjMap, final Class<T> tClass, final String path, final String cacheKey) {
        // This subscriber gets no cacheKey, though the fallback below still reads the cache with
        // it; fieldObjMap fills the second-to-last argument here, where commonPost uses the last.
        CommonPTService.medicalRequest(CommonPTService.HttpMethodType.GET, new GWApiSubscriber<T>() {
            @Override
            public void onNext(T t) {
                super.onNext(t);
                if (isAvaiable()) {
                    getRefObj().successResult(t, path);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isAvaiable()) {
                    try {
                        Observable.just(cacheKey).subscribeOn(Schedulers.io()).map(new Func1<String, T>() {
                            @Override
                            public T call(String s) {
                                if (TextUtils.isEmpty(s)) {
                                    return null;
                                }
                                return (T) CasheDBService.getInstance(App.getContext()).getObjectCash(cacheKey, tClass);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<T>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                getRefObj().errorResult(null, path);
                            }

                            @Override
                            public void onNext(T t) {
                                if (t != null) {
                                    getRefObj().successResult(t, path);
                                } else {
                                    getRefObj().errorResult(null, path);
                                }
                            }
                        });
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }, tClass, path, null, null, fieldObjMap, null);
    }

    public <T extends ActionBase> void commonGet(Map<String, String> fieldObjMap, final Class<T> tClass, final String path) {
        commonGet(fieldObjMap, tClass, path, null);
    }

}
