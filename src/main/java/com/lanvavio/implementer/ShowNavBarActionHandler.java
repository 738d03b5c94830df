/*
 * Handles "showNavBar" by saving the call id, view and raw parameter in LanvavioActionHandler's
 * nav-bar static fields, then posting a LanvavioNavBarEvent on the default EventBus. The fields
 * are written before the post, so they are already in place when a subscriber runs. No callback is
 * sent here.
 */
package com.lanvavio.implementer;

import android.app.Activity;
import android.view.View;

import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.model.LanvavioNavBarEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class ShowNavBarActionHandler extends LanvavioActionHandler {
    @Override
    public boolean handlerUrl(String showNavBarSuffix, String currentNavBarParam, Activity activity, View currentNavBarXwalkView, String currentNavBarCallId) throws JSONException {

        if ("showNavBar".equals(showNavBarSuffix)) {
            LanvavioActionHandler.currentNavBarCallId = currentNavBarCallId;
            LanvavioActionHandler.currentNavBarXwalkView = currentNavBarXwalkView;
            LanvavioActionHandler.currentNavBarParam = currentNavBarParam;
            EventBus.getDefault().post(new LanvavioNavBarEvent(11111));

            return true;
        }
        return false;
    }
}
