package com.welletix.jkysbase.listener;

import java.lang.ref.WeakReference;

/**
 * A response listener that holds its owner (e.g. a screen) weakly, so a slow request keeps no
 * finished screen alive.
 */
public abstract class GWResponseListenerWIthWeak<T> implements GWResponseListener {
    private final WeakReference<T> weakRef;

    public GWResponseListenerWIthWeak(T obj) {
        weakRef = new WeakReference<T>(obj);
    }

    public T getWeakobj() {
        return weakRef.get();
    }

    public boolean weakIsAlive() {
        return weakRef.get() != null;
    }
}
