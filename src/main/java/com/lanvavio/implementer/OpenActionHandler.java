/*
 * Handles the "open" action from a web view. It either answers the page's callback at once or
 * defers the reply. Deferral happens when the parameter carries lanvavioAwait=true inside a
 * LanvavioWebActivity: that activity is marked for refresh, and the call id and view are parked in
 * LanvavioActionHandler's shared static fields so the reply can be sent later. In both cases the
 * trimmed parameter is then passed to the proxy helper's handleOpen.
 */
package com.lanvavio.implementer;

import android.app.Activity;
import android.view.View;

import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.activity.LanvavioWebActivity;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;

import org.json.JSONException;

public class OpenActionHandler extends LanvavioActionHandler {

    @Override
    public boolean handlerUrl(String openSuffix, String openParam, Activity activity, View currentOpenXwalkView, String currentOpenCallId) throws JSONException {

        if ("open".equals(openSuffix)) {

            // Only a LanvavioWebActivity can defer the reply; any other activity gets an immediate
            // success even when lanvavioAwait=true is present.
            boolean needRefresh = false;
            // The check is a plain substring match on the raw parameter, so the text counts
            // wherever it appears in it.
            if (openParam.contains("lanvavioAwait=true")){
                if (activity instanceof  LanvavioWebActivity){
                    ((LanvavioWebActivity) activity).isNeedRefresh = true;
                    needRefresh = true;
                }
            }

            if (needRefresh){
                currentCallId = currentOpenCallId;
                currentXWalkView = currentOpenXwalkView;
            }
            else {
                LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnSuccessCallBack(currentOpenCallId,activity,currentOpenXwalkView);
            }
            // The callback decision above uses the untrimmed parameter; only handleOpen sees the
            // trimmed value.
            openParam = openParam.trim();
            LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().handleOpen(activity, openParam);
            return true;
        }
        return false;
    }

}
