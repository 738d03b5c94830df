package com.welletix.jkysbase.present;

import java.lang.ref.WeakReference;

/**
 * Holds the object that receives the results weakly; results are dropped once it is gone.
 */
public class BaseObjectPresent<T> {
    private final WeakReference<T> mRef;

    public BaseObjectPresent(T obj) {
        mRef = new WeakReference<T>(obj);
    }

    public T getRefObj() {
        return mRef.get();
    }

    public boolean isAvaiable() {
        return mRef.get() != null;
    }
}
