/*
 * Forwards the page's "configNavBar" request to whoever subscribes to LanvavioNavBarEvent on the
 * default EventBus. The call id, view and raw info string go into static LanvavioActionHandler
 * fields instead of the event, and no reply is sent here.
 */
package com.lanvavio.implementer;

import android.app.Activity;
import android.view.View;

import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.model.LanvavioNavBarEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class ConfigNavBarActionHandler extends LanvavioActionHandler {

    /**
     * 设置自定义的导航栏Handler
     *
     * @param action
     * @param info
     * @param currentNavBarActivity
     * @param currentNavBarXwalkView
     * @param currentNavBarCallId
     * @return
     * @throws JSONException
     */
    @Override
    public boolean handlerUrl(String action, final String info, final Activity currentNavBarActivity, View currentNavBarXwalkView, String currentNavBarCallId) throws JSONException {
        if ("configNavBar".equals(action)) {
            // These fields must be written before the post below, because the event carries only a
            // number and a subscriber can only find this call's data in these fields.
            LanvavioActionHandler.currentNavBarCallId = currentNavBarCallId;
            LanvavioActionHandler.currentNavBarXwalkView = currentNavBarXwalkView;
            currentNavBarParam = info;
            // The number 22222 sets this event apart from the 10000 that HideNavBarActionHandler
            // posts.
            EventBus.getDefault().post(new LanvavioNavBarEvent(22222));
            return true;
        } else {
            return false;
        }
    }

}
