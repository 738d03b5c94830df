package com.ixrelor.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the older version's screens: the gateway screen base of the framework, with the stack
 * helpers that these screens call.
 */
public abstract class BaseActivity extends com.welletix.jkyswidgetactivity.activity.BaseActivity {

    /** Finishes the screens above the newest screen of the given class. */
    public static void backTo(Class<? extends Activity> cls) {
        List<Activity> stack = new ArrayList<Activity>(sActivities);
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i);
            if (activity.getClass() == cls) {
                break;
            }
            activity.finish();
        }
    }

    /** Finishes every screen, before the logged-out user is sent to the login. */
    public static void LogoutfinishAll() {
        finishAll();
    }
}
