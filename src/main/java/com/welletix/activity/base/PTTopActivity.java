/*
 * Finishes every activity in the shared activity list, newest first, except those whose class name
 * contains the main-screen name, and turns off the close animation for each one.
 */
package com.welletix.activity.base;

import android.app.Activity;

import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkyswidgetactivity.activity.BaseActivity;

public class PTTopActivity extends BaseActivity {
    /**
     * finish所有的activity，除了指定的activity
     */
    public static void finishAllExceptMainForPTActivity() {
        for (int i = BaseTopActivity.sActivities.size() - 1; i >= 0; i--) {
            Activity activity = BaseTopActivity.sActivities.get(i);
            if (activity instanceof Activity) {
                // Activities that are already finishing are skipped, so finish() is not called on
                // them a second time.
                if (!activity.isFinishing() && !(activity.getClass().getName().contains("MainActivity_pt_new"))) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        }
    }
}
