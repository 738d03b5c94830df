/*
 * Lets a page trigger the native back behaviour with "callNativeBack". The page gets its success
 * reply first, and only then does the proxy helper run the back action for this activity and view.
 */
package com.lanvavio.implementer;

import android.app.Activity;
import android.view.View;

import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;

import org.json.JSONException;

public class CallNativeBackActionHandler extends LanvavioActionHandler {

    /**
     * H5调用原生返回按钮Handler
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
    public boolean handlerUrl(String action, final String info, final Activity currentActivity, View currentXWalkView, String currentCallId) throws JSONException {
        if ("callNativeBack".equals(action)) {
            // The reply goes out before callNativeBack, so the page is answered while the view
            // that made the call is still in its current state.
            LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnSuccessCallBack(currentCallId, currentActivity,currentXWalkView);
            LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().callNativeBack(currentActivity, currentXWalkView);
            return true;
        } else {
            return false;
        }
    }

}
