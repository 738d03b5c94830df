/*
 * Registers, once per process, activity callbacks that clear the input method manager's
 * served-view fields whenever they point at a view of the activity being destroyed.
 */
package com.welletix.jkysbase;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Clears the input method manager's hold on the views of a destroyed activity.
 */
public class LeakFIx {
    private static boolean registered;

    public static void fixFocusedViewLeak(Application application) {
        if (registered) {
            return;
        }
        // Set before the null check, so a missing input method manager is not looked up again on
        // later calls.
        registered = true;
        final InputMethodManager imm = (InputMethodManager) application.getSystemService(Application.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }

            public void onActivityDestroyed(Activity a) {
                // These are private framework fields read by reflection; when a field is absent or
                // inaccessible, the error is swallowed and the other name is still tried.
                for (String name : new String[]{"mServedView", "mNextServedView"}) {
                    try {
                        Field f = InputMethodManager.class.getDeclaredField(name);
                        f.setAccessible(true);
                        Object v = f.get(imm);
                        // Only views of the destroyed activity are cleared, so a view of a
                        // still-living activity keeps its place.
                        if (v instanceof View && ((View) v).getContext() == a) {
                            f.set(imm, null);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        });
    }
}
