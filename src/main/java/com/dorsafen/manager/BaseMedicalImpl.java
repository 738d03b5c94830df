/*
 * Abstract GWResponseListener base that holds its target only weakly, so this reference alone
 * never keeps the target from garbage collection.
 */
package com.dorsafen.manager;

import com.welletix.jkysbase.listener.GWResponseListener;

import java.lang.ref.WeakReference;

public abstract class BaseMedicalImpl<T> implements GWResponseListener {

    protected WeakReference<T> mReference;

    public BaseMedicalImpl(T reference) {
        mReference = new WeakReference<>(reference);
    }
}
