/*
 * Single-method callback that receives an Activity after it has been added.
 */
package com.welletix.jkysim.listener;

import android.app.Activity;

public interface OnAddActivityListener {

    /**
     * 新增Activity后,执行监听回调
     *
     * @param activity 新增的activity
     */
    void onAddActivity(Activity activity);
}
