/*
 * Wraps Retrofit observables so that each request first checks that the device has a network, then
 * may parse the raw OkHttp body with Gson and unwrap the gateway envelope, and is then subscribed
 * on the io scheduler. One instance, built from the application context, serves both RxJava 2 and
 * RxJava 1 callers. Each public method builds its chain in the same order: parse on io, unwrap,
 * wrap in the network check, then hand it to toSubscribe (callbacks on the main thread) or
 * toSubscribeExecIO (callbacks on io). When offline, the wrapped request is never subscribed, and
 * the observer gets ApiException with code 0.
 */
package com.welletix.jkysnetwork;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.NetworkUtil;
import com.welletix.jkysnetwork.model.ListResponseResult;
import com.welletix.jkysnetwork.model.ResponseError;
import com.welletix.jkysnetwork.model.ResponseResult;
import com.welletix.network.exec.ApiException;
import com.welletix.network.exec.GWApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NetworkController {

    public static final String TAG = "NetworkController";
    /**
     * Singleton created lazily by the synchronized getInstance, so concurrent first calls still
     * produce a single instance.
     */
    private static NetworkController mInstance;
    private Context ctx;
    /*服务器定义的用户可见的错误码list*/
    private List<String> userVisibleCode = new ArrayList<>();


    /**
     * Only the Context of the first call is used; later calls ignore their argument and return the
     * existing instance.
     */
    public static synchronized NetworkController getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new NetworkController(ctx);
        }
        return mInstance;
    }

    private NetworkController(Context context) {
        // The application context is kept, so the long-lived singleton does not hold on to a
        // short-lived component such as an Activity.
        this.ctx = context.getApplicationContext();

        //服务器定义的用户可见的错误码list

        userVisibleCode.add("NOT_FOUND");
    }


    /**
     * Emits one "ok" only when NetworkUtil reports a network, and flatMap then switches to the
     * given observable, so the real request is subscribed lazily and only after the check passes.
     * An exception thrown inside create's subscribe is routed to onError. The check runs again on
     * every subscription.
     */
    private <T> Observable<T> observeNetStatus(final Observable<T> observable) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                if (NetworkUtil.isNetworkAvailable() == false) {
                    throw new ApiException(0, "Wi-Fi和移动数据已断开");
                }
                emitter.onNext("ok");
                emitter.onComplete();
            }
        }).flatMap(new Function<String, Observable<T>>() {
            @Override
            public Observable<T> apply(String s) throws Exception {
                return observable;
            }
        });
    }

    /**
     * Public list-typed twin of observeNetStatus, used by apiCallGenicList.
     */
    public <T> Observable<ArrayList<T>> observeNetStatusList(final Context ctx, final Observable<ArrayList<T>> observable) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                if (NetworkUtil.isNetworkAvailable() == false) {
                    throw new ApiException(0, "Wi-Fi和移动数据已断开");
                }
                emitter.onNext("ok");
                emitter.onComplete();
            }
        }).flatMap(new Function<String, Observable<ArrayList<T>>>() {
            @Override
            public Observable<ArrayList<T>> apply(String status) throws Exception {
                return observable;
            }
        });
    }

    /**
     * Turns a ResponseResult envelope into its result node: returns it when isOk is true and it is
     * non-null, otherwise throws GWApiException so the failure reaches onError.
     */
    private class GWHttpResultFunc<T> implements Function<ResponseResult<T>, T> {

        private Class<T> tClass;


        public GWHttpResultFunc() {

        }

        public GWHttpResultFunc(Class<T> tClass) {
            this.tClass = tClass;
        }

        @Override
        public T apply(ResponseResult<T> respObj) throws Exception {

            if (respObj.isOk() == false) {//网关返回错误码时抛出GwApiException异常
                throw new GWApiException(respObj.getError());
            } else {
                T result = respObj.getResult();
                // An ok envelope without a result node is also an error, with code "-1". This also
                // keeps null out of map, which RxJava 2 rejects.
                if (result == null) {
                    ResponseError err = new ResponseError();
                    err.setCode("-1");
                    err.setMessage("result节点为null");
                    throw new GWApiException(err);
                }
                return result;
            }
        }


    }

    /**
     * List counterpart of GWHttpResultFunc for ListResponseResult, with the same two error cases:
     * a not-ok envelope throws its own error, and a null list throws code "-1".
     */
    private class GWHttpResultFuncList<T> implements Function<ListResponseResult<T>, ArrayList<T>> {
        @Override
        public ArrayList<T> apply(ListResponseResult<T> respObj) throws Exception {
            if (respObj.isOk() == false) {//网关返回错误码时抛出GwApiException异常
                throw new GWApiException(respObj.getError());
            } else {
                ArrayList<T> result = respObj.getResult();
                if (result == null) {
                    ResponseError err = new ResponseError();
                    err.setCode("-1");
                    err.setMessage("result节点为null");
                    throw new GWApiException(err);
                }
                return result;
            }
        }

    }

    /**
     * Adapts any Observer to a DisposableObserver so that the caller gets a Disposable back. An
     * observer that already is one is used as is; otherwise each event is forwarded to it. Work is
     * subscribed on io and events arrive on the Android main thread, so callbacks may touch views.
     */
    private <T> Disposable toSubscribe(Observable<T> o, Observer<T> s) {
        DisposableObserver<T> disposableObserver = null;
        if (s instanceof DisposableObserver) {
            disposableObserver = (DisposableObserver<T>) s;
        } else {

            final Observer<T> observer = s;

            disposableObserver = new DisposableObserver<T>() {

                @Override
                public void onComplete() {
                    observer.onComplete();
                }

                @Override
                public void onError(Throwable e) {
                    observer.onError(e);
                }

                @Override
                public void onNext(T o) {
                    observer.onNext(o);
                }
            };
        }
        // unsubscribeOn(io) makes disposal, which tears down the upstream request, run off the
        // main thread.
        return o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribeWith(disposableObserver);
    }

    /**
     * 在io线程执行网络操作 和结果处理
     *
     * @param o
     * @param <T>
     * @return
     */
    private <T> Disposable toSubscribeExecIO(Observable<T> o, Observer<T> s) {
        // Same adapting as toSubscribe, but observeOn(io) delivers every callback on an io thread,
        // so observers must not touch views here.
        DisposableObserver<T> disposableObserver = null;
        if (s instanceof DisposableObserver) {
            disposableObserver = (DisposableObserver<T>) s;
        } else {

            final Observer<T> observer = s;

            disposableObserver = new DisposableObserver<T>() {

                @Override
                public void onComplete() {
                    observer.onComplete();
                }

                @Override
                public void onError(Throwable e) {
                    observer.onError(e);
                }

                @Override
                public void onNext(T o) {
                    observer.onNext(o);
                }
            };
        }
        return o.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeWith(disposableObserver);
    }

    /**
     * 检查网络是否可用后订阅,结果在主线程回调
     *
     * @param s
     * @param o
     * @param <T>
     */
    public <T> Disposable apiCall(Observer<T> s, Observable<T> o) {
        // The check wraps the request before scheduling is applied, so the availability test
        // itself also runs on io rather than on the caller's thread.
        Observable<T> ob = observeNetStatus(o);
        return toSubscribe(ob, s);
    }

    /**
     * 只检查网络是否可用,结果在io线程回调
     * @param s
     * @param o
     * @param <T>
     * @return
     */
    public <T> Disposable apiCallExecIO(Observer<T> s, Observable<T> o) {
        Observable<T> ob = observeNetStatus(o);
        return toSubscribeExecIO(ob, s);
    }

    /**
     * 解析网关请求返回的列表数据
     *
     * @param o
     * @param s
     * @param <T>
     */
    public <T> Disposable apiCallGenicList(final Class<T> tClass, Observer<ArrayList<T>> s, Observable<okhttp3.ResponseBody> o) {
        // observeOn(io) moves body reading and parsing onto io. Gson builds ListResponseResult of
        // tClass through TypeToken.getParameterized, which is needed because the element type is
        // erased at runtime. GWHttpResultFuncList then unwraps the list.
        Observable<ArrayList<T>> ob = observeNetStatusList(ctx, o.observeOn(Schedulers.io())
                .map(new Function<okhttp3.ResponseBody, ListResponseResult<T>>() {

                    @Override
                    public ListResponseResult<T> apply(okhttp3.ResponseBody respBody) throws Exception {
                        try {
                            // string() reads the whole body into memory and closes it, so the body
                            // can be consumed only once.
                            String json = respBody.string();
                            return GsonUtil.getCommonGson().fromJson(json,
                                    TypeToken.getParameterized(ListResponseResult.class, tClass).getType());
                        } catch (Exception e) {
                            // Any read or parse failure reaches onError as a RuntimeException
                            // carrying the original exception as its cause.
                            throw new RuntimeException(e);
                        }
                    }
                })
                .map(new GWHttpResultFuncList<T>()));
        return toSubscribe(ob, s);
    }

    /**
     * retrofit处理网关请求的方法
     *
     * @param tClass
     * @param o
     * @param s
     * @param <T>
     */
    public <T> Disposable gwApiCallGenic(final Class<T> tClass, Observer<T> s, Observable<okhttp3.ResponseBody> o) {
        // Single-object form of apiCallGenicList: the body is parsed into ResponseResult of
        // tClass, then GWHttpResultFunc returns the result node or throws GWApiException.
        Observable<T> ob = observeNetStatus(o.observeOn(Schedulers.io())
                .map(new Function<okhttp3.ResponseBody, ResponseResult<T>>() {
                    @Override
                    public ResponseResult<T> apply(okhttp3.ResponseBody respBody) throws Exception {
                        try {
                            String json = respBody.string();
                            return GsonUtil.getCommonGson().fromJson(json,
                                    TypeToken.getParameterized(ResponseResult.class, tClass).getType());
                        } catch (Exception e) {
                            // Any read or parse failure reaches onError as a plain
                            // RuntimeException.
                            throw new RuntimeException();
                        }
                    }
                }).map(new GWHttpResultFunc<T>(tClass)));
        return toSubscribe(ob, s);
    }

    /**
     * retrofit处理非网关域名的请求的方法
     *
     * @param tClass    请求的json数据类型
     * @param s         rx回调对象示例
     * @param o         排列好的observable
     * @param <T>
     */
    public <T> Disposable noGwApiCallGenic(final Class<T> tClass, Observer<T> s, Observable<okhttp3.ResponseBody> o){
        // For endpoints without the gateway envelope, the body is parsed straight into tClass, and
        // no isOk or null-result check is applied.
        Observable<T> ob = observeNetStatus(o.observeOn(Schedulers.io())
                .map(new Function<okhttp3.ResponseBody, T>() {
                    @Override
                    public T apply(okhttp3.ResponseBody respBody) throws Exception {
                        try {
                            String json = respBody.string();
                            // An empty body becomes "{}", so Gson yields an object with default
                            // field values instead of null, which map would reject.
                            if(TextUtils.isEmpty(json)){
                                json = "{}";
                            }
                            return GsonUtil.getCommonGson().fromJson(json,tClass);
                        } catch (IOException e) {
                            throw new RuntimeException();
                        }
                    }
                }));
        return toSubscribe(ob, s);
    }
    /**
     * retrofit处理非网关域名的请求的方法
     *
     * @param tClass    请求的json数据类型
     * @param s         rx回调对象示例
     * @param o         排列好的observable
     * @param <T>
     */
    public <T> Disposable noGwApiCallGenicIO(final Class<T> tClass, Observer<T> s, Observable<okhttp3.ResponseBody> o){
        // Parses like noGwApiCallGenic; it differs only in exception handling and in using
        // toSubscribeExecIO.
        Observable<T> ob = observeNetStatus(o.observeOn(Schedulers.io())
                .map(new Function<okhttp3.ResponseBody, T>() {
                    @Override
                    public T apply(okhttp3.ResponseBody respBody) throws Exception {
                        try {
                            String json = respBody.string();
                            // A null or empty body is replaced with "{}".
                            // Exceptions reach onError unchanged, and callbacks run on io.
                            if(TextUtils.isEmpty(json)){
                                json = "{}";
                            }
                            return GsonUtil.getCommonGson().fromJson(json,tClass);
                        } catch (Exception e) {
                            throw e;
                        }
                    }
                }));
        return toSubscribeExecIO(ob, s);
    }

    /**
     * RxJava 1 form of the network check: offline, the subscriber gets an ApiException with code
     * 0 and the request is not sent.
     */
    private <T> rx.Observable<T> observeNetStatusRx1(final rx.Observable<T> observable) {
        // defer runs the check at each subscription, not when the chain is built, and returns the
        // wrapped observable only when a network is present.
        return rx.Observable.defer(new rx.functions.Func0<rx.Observable<T>>() {
            @Override
            public rx.Observable<T> call() {
                if (NetworkUtil.isNetworkAvailable() == false) {
                    return rx.Observable.error(new ApiException(0, "Wi-Fi和移动数据已断开"));
                }
                return observable;
            }
        });
    }

    /**
     * Used by the RxJava 1 methods; it follows the same rules as GWHttpResultFunc. Exceptions
     * thrown here from inside an RxJava 1 map are delivered to the subscriber's onError.
     */
    private <T> T unwrap(ResponseResult<T> respObj) {
        if (respObj.isOk() == false) {
            throw new GWApiException(respObj.getError());
        }
        T result = respObj.getResult();
        if (result == null) {
            ResponseError err = new ResponseError();
            err.setCode("-1");
            err.setMessage("result节点为null");
            throw new GWApiException(err);
        }
        return result;
    }

    /**
     * RxJava 1 gateway call: unwraps the ResponseResult the service returns; the subscriber gets
     * the result node on the main thread.
     */
    public <T> rx.Subscription gwApiCall(rx.Subscriber<T> s, rx.Observable<ResponseResult<T>> o) {
        // The unwrap runs inside the network-checked observable, so offline calls never reach the
        // service observable or unwrap.
        rx.Observable<T> ob = observeNetStatusRx1(o.map(new rx.functions.Func1<ResponseResult<T>, T>() {
            @Override
            public T call(ResponseResult<T> respObj) {
                return unwrap(respObj);
            }
        }));
        // Unlike the RxJava 2 helpers, no unsubscribeOn is set, so unsubscribing runs on whichever
        // thread calls it.
        return ob.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * RxJava 1 gateway call on a raw body: parsed as ResponseResult of tClass, then unwrapped.
     */
    public <T> rx.Subscription gwApiCallGenic(final Class<T> tClass, rx.Subscriber<T> s, rx.Observable<okhttp3.ResponseBody> o) {
        rx.Observable<T> ob = observeNetStatusRx1(o.map(new rx.functions.Func1<okhttp3.ResponseBody, T>() {
            @Override
            public T call(okhttp3.ResponseBody respBody) {
                // Parsing is split from unwrap so that only read and Gson errors become
                // RuntimeException, while envelope errors keep their GWApiException type.
                ResponseResult<T> respObj;
                try {
                    respObj = GsonUtil.getCommonGson().fromJson(respBody.string(),
                            TypeToken.getParameterized(ResponseResult.class, tClass).getType());
                } catch (Exception e) {
                    throw new RuntimeException();
                }
                return unwrap(respObj);
            }
        }));
        return ob.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /** RxJava 1 form of apiCall: results on the main thread. */
    public <T> rx.Subscription apiCall(rx.Subscriber<T> s, rx.Observable<T> o) {
        // Network check, then work on io and results on the main thread; the subscriber itself
        // serves as the returned Subscription.
        return observeNetStatusRx1(o).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /** RxJava 1 form of apiCallExecIO: results on the io thread. */
    public <T> rx.Subscription apiCallExecIO(rx.Subscriber<T> s, rx.Observable<T> o) {
        // Both subscribeOn and observeOn use io, so onNext, onError and onCompleted all run off
        // the main thread.
        return observeNetStatusRx1(o).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(s);
    }

}
