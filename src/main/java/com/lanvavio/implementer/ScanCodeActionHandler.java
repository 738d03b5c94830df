/*
 * Handles "scanCode" by saving the call id and view in LanvavioActionHandler's shared static
 * fields. It then starts ZxingScanActivity with the raw parameter as the codeType extra. No
 * callback is sent here, so the pending call stays recorded only in those fields.
 */
package com.lanvavio.implementer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welletix.activity.ZxingScanActivity;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;

public class ScanCodeActionHandler extends LanvavioActionHandler {

    @Override
    public boolean handlerUrl(String scanCodeSuffix, String scanCodeParam, Activity activity, View currentScanCodeXwalkView, String currentScanCodeCallId) {
        if ("scanCode".equals(scanCodeSuffix)) {
            currentCallId = currentScanCodeCallId;
            currentXWalkView = currentScanCodeXwalkView;

            Intent intent = new Intent(activity, ZxingScanActivity.class);
            intent.putExtra("codeType", scanCodeParam);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

}
