/*
 * Answers the "test" action with an immediate success callback and does nothing else. A call and
 * its reply can therefore be exercised with no side effect.
 */
package com.lanvavio.implementer;

import android.app.Activity;
import android.view.View;

import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;

import org.json.JSONException;

public class TestActionHandler extends LanvavioActionHandler {
    @Override
    public boolean handlerUrl(String action, String param, Activity activity, View currentXWalkView, String callId) throws JSONException {
        if ("test".equals(action)) {
            LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnSuccessCallBack(callId, activity, currentXWalkView);
            return true;
        }
        return false;
    }
}
