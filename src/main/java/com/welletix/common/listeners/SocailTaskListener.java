package com.welletix.common.listeners;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly so a pending task does not keep it alive. get() may return null.
 */
public class SocailTaskListener {

	WeakReference<Activity> mActivityRef;
    private final String mStr;


    public SocailTaskListener(Activity activity, String str) {
        mActivityRef = new WeakReference<>(activity);
        mStr = str;
    }


    public String getmStr() {
		return mStr;
	}


	public WeakReference<Activity> getmActivityRef() {
		return mActivityRef;
	}


	public void setmActivityRef(WeakReference<Activity> mActivityRef) {
		this.mActivityRef = mActivityRef;
	}
}
