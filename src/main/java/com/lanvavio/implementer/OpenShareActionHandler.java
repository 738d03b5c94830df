/*
 * Handles "openShare" by storing the call id and view in LanvavioActionHandler's share-specific
 * static fields. It then hands the raw parameter and that view to the proxy helper's handleShare.
 * No callback is sent here, so the pending call is known only through those saved fields.
 */
package com.lanvavio.implementer;

import android.app.Activity;
import android.view.View;

import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;

import org.json.JSONException;

public class OpenShareActionHandler extends LanvavioActionHandler {
    @Override
    public boolean handlerUrl(String shareSuffix, String shareParam, Activity activity, View currentShareXwalkView, String currentShareCallId) throws JSONException {

        if ("openShare".equals(shareSuffix)) {
            LanvavioActionHandler.currentShareCallId = currentShareCallId;
            LanvavioActionHandler.currentXwalkViewNormal = currentShareXwalkView;
            LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().handleShare(shareParam, activity, currentXwalkViewNormal);
            return true;
        }
        return false;
    }

}
