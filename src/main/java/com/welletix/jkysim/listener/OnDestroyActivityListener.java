/*
 * Single-method callback that receives an Activity when its onDestroy runs.
 */
package com.welletix.jkysim.listener;

import android.app.Activity;

public interface OnDestroyActivityListener {

    /**
     * 当Activity执行onDestroy的操作时,执行监听回调
     *
     * @param activity 被销毁的activity
     */
    void onDestroy(Activity activity);
}
