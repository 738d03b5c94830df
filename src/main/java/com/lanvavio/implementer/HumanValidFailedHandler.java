/*
 * Returns false for every action, so "humanValidFailed" is never claimed and nothing is done.
 */
package com.lanvavio.implementer;

import android.app.Activity;
import android.view.View;

import com.welletix.sailerxwalkview.action.LanvavioActionHandler;

import org.json.JSONException;

public class HumanValidFailedHandler extends LanvavioActionHandler {

    /**
     * 倘若人机交互失败，复写
     *
     * @param action
     * @param info
     * @param currentActivity
     * @param currentXWalkView
     * @param currentCallId
     * @return
     * @throws JSONException
     */
    @Override
    public boolean handlerUrl(String action, String info, Activity currentActivity, View currentXWalkView, String currentCallId) throws JSONException {
        if ("humanValidFailed".equals(action)) {

            // False here leaves "humanValidFailed" unclaimed, the same as for any other action.
            return false;
        } else {
            return false;
        }
    }

}
