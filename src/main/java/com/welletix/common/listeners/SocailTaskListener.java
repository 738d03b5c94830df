/*
 * Keeps a task description and a weak reference to an activity, so this object does not stop the
 * activity from being garbage collected; the reference can be swapped.
 */
package com.welletix.common.listeners;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class SocailTaskListener {

	WeakReference<Activity> mActivityRef;
    private final String mTaskDesc;


    public SocailTaskListener(Activity activity, String taskDesc) {
        mActivityRef = new WeakReference<>(activity);
        mTaskDesc = taskDesc;
    }


    public String getmStr() {
		return mTaskDesc;
	}


	public WeakReference<Activity> getmActivityRef() {
		return mActivityRef;
	}


	public void setmActivityRef(WeakReference<Activity> mActivityRef) {
		this.mActivityRef = mActivityRef;
	}
}
