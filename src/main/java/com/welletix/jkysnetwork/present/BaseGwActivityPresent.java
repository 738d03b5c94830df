package com.welletix.jkysnetwork.present;

import android.app.Activity;

import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;

import java.lang.ref.WeakReference;

/**
 * A gateway subscriber that belongs to an activity: it holds the activity weakly and hands the
 * result or the error on (doOnNext, doOnError) only while the activity is alive.
 */
public abstract class BaseGwActivityPresent<A extends Activity, T> extends GWApiSubscriber<T> {
    private final WeakReference<A> activityRef;

    public BaseGwActivityPresent(A activity) {
        activityRef = new WeakReference<A>(activity);
    }

    public A getActivity() {
        return activityRef.get();
    }

    public boolean isAvaiable() {
        A activity = getActivity();
        return activity != null && !activity.isFinishing();
    }

    public abstract void doOnNext(T t);

    public abstract void doOnError(Throwable e);

    @Override
    public void onNext(T t) {
        super.onNext(t);
        if (isAvaiable()) {
            doOnNext(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        if (isAvaiable()) {
            doOnError(e);
        }
    }
}
