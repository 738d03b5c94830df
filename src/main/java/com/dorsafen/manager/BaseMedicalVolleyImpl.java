/*
 * Base for MedicalVolleyListener implementations that hold their target object only through a weak
 * reference.
 */
package com.dorsafen.manager;

import java.lang.ref.WeakReference;

public abstract class BaseMedicalVolleyImpl<T> implements MedicalVolleyListener {
    protected WeakReference<T> mReference;

    public BaseMedicalVolleyImpl(T object) {
        super();
        this.mReference = new WeakReference<>(object);
    }
}
