/*
 * Keeps one static list of live activities in the order they were added, so the last entry counts
 * as the top. Callers keep it accurate by adding on create and removing on destroy.
 */
package com.welletix.flutter.boost;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class ActivityManager {

    public static List<Activity> sActivities = new LinkedList<>();

    public static void addActivity(Activity activity) {
        sActivities.add(activity);
    }

    public static Activity getTopActivity() {
        // Returns null when no activity is registered.
        if (sActivities.size() > 0)
            return sActivities.get(sActivities.size() - 1);
        else
            return null;
    }

    public static List<Activity> getsActivities() {
        return sActivities;
    }
    public static void removeActivity(Activity activity) {
        sActivities.remove(activity);
    }
}
