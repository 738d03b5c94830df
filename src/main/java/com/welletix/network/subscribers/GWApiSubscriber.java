package com.welletix.network.subscribers;

import com.welletix.jkysbase.JkysLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The RxJava 2 observer of a gateway call, for callers such as IMApiManager that take an
 * io.reactivex.Observer (com.welletix.jkysnetwork.subscribers.GWApiSubscriber is the RxJava 1
 * one). Errors are logged; callers override onNext and onError and call super.
 */
public class GWApiSubscriber<T> implements Observer<T> {
    private static final String TAG = "GWApiSubscriber";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        JkysLog.e(TAG, "request failed: " + e);
    }

    @Override
    public void onComplete() {
    }
}
