/*
 * Lets a presenter reach its activity through a weak reference, so holding the presenter does not
 * keep the screen from being collected. isAvaiable tells callers whether results may still be
 * shown.
 */
package com.welletix.jkysbase.present;

import com.welletix.jkysbase.bassclass.BaseTopActivity;

import java.lang.ref.WeakReference;

public class BaseActivityPresent<T extends BaseTopActivity> {
    private final WeakReference<T> mActivityRefrece;

    public BaseActivityPresent(T activity) {
        mActivityRefrece = new WeakReference<T>(activity);
    }

    public T getActivity() {
        return mActivityRefrece.get();
    }

    /**
     * True while the activity is referenced and not finishing.
     */
    public boolean isAvaiable() {
        T a = getActivity();
        return a != null && !a.isFinishing();
    }
}
