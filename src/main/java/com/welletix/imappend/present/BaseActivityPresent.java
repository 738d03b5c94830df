/*
 * Presenter base for screens that holds its activity only weakly, so the presenter does not keep a
 * finished activity alive.
 */
package com.welletix.imappend.present;

import com.welletix.jkysbase.bassclass.BaseTopActivity;

import java.lang.ref.WeakReference;

public class BaseActivityPresent<T extends BaseTopActivity> {
    private WeakReference<T> mActivityRefrece;


    public BaseActivityPresent(T activity) {
       mActivityRefrece = new WeakReference<T>(activity);
    }



    public T getActivity(){
        // Returns null once the activity has been garbage-collected, so callers must check before
        // using it.
        return mActivityRefrece.get();

    }
}
