package com.welletix.jkysbase.present;

import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Holds the fragment weakly; results are dropped once it is gone or detached.
 */
public class BaseFragmentPresent<T extends Fragment> {
    private final WeakReference<T> mRefrece;

    public BaseFragmentPresent(T fragment) {
        mRefrece = new WeakReference<T>(fragment);
    }

    public T getFragment() {
        return mRefrece.get();
    }

    /**
     * True only while the fragment is still referenced and attached to an activity.
     */
    public boolean isAvaiable() {
        return getFragment() != null && getFragment().getActivity() != null;
    }
}
