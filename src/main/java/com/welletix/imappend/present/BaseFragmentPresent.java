/*
 * Presenter base for fragments that holds the fragment weakly and can tell whether it is still
 * attached to an activity.
 */
package com.welletix.imappend.present;

import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

public class BaseFragmentPresent<T extends Fragment>  {
    private WeakReference<T> mRefrece;


    public BaseFragmentPresent(T activity) {
        mRefrece = new WeakReference<>(activity);
    }



    public T getFragment(){
        return mRefrece.get();
    }

    public boolean isAviable(){
        // True only if the fragment is still reachable and attached; a fragment that exists but is
        // detached reports false.
        return getFragment()!=null && getFragment().getActivity()!=null;
    }
}
