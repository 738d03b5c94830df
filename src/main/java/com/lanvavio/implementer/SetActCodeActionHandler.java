/*
 * Handles "setActCode" by reading the required "code" string from the JSON parameter and storing
 * it in the shared static H5Sharecode. A missing key makes getString throw JSONException, and no
 * callback is sent.
 */
package com.lanvavio.implementer;

import android.app.Activity;
import android.view.View;

import com.welletix.sailerxwalkview.action.LanvavioActionHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActCodeActionHandler extends LanvavioActionHandler {

    @Override
    public boolean handlerUrl(String action, String param, Activity activity, View currentXWalkView, String currentCallId) throws JSONException {
        if ("setActCode".equals(action)) {
            String code = new JSONObject(param).getString("code");
            H5Sharecode = code;
            return true;
        }
        return false;
    }

}
