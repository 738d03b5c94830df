package com.welletix.sailerxwalkview.action;

import android.app.Activity;
import android.view.View;

import com.welletix.jkysbase.JkysLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The handlers of the web pages' native calls, as the app registers them at start. A call goes
 * to each handler in turn until one handles it.
 */
public class ActionManager {
    private static final List<LanvavioActionHandler> actions = new ArrayList<>();

    public static List<LanvavioActionHandler> getActions() {
        return actions;
    }

    /** @return whether a handler took the call */
    public static boolean handle(String action, String param, Activity activity, View webView, String callId) {
        for (LanvavioActionHandler handler : new ArrayList<>(actions)) {
            try {
                if (handler.handlerUrl(action, param, activity, webView, callId)) {
                    return true;
                }
            } catch (Exception e) {
                JkysLog.e("ActionManager", action + " failed: " + e);
                return false;
            }
        }
        JkysLog.w("ActionManager", "no handler for " + action);
        return false;
    }
}
