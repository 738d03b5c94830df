/*
 * Takes a successful human-verification result from the page and opens InputVerifyCodeActivity
 * with the stored phone number and the returned token. No reply is ever sent to the page.
 */
package com.lanvavio.implementer;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.welletix.area_patient.area_login.InputVerifyCodeActivity;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.ixrelor.util.PatientConst;

import org.json.JSONException;
import org.json.JSONObject;

public class HumanValidSuccessHandler extends LanvavioActionHandler {

    /**
     * 跳转到 点击获取验证码页面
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
        if ("humanValidSuccess".equals(action)) {
            String validToken;
            try {
                // A non-JSON info, or one without "aliyunToken", throws here; the exception is
                // caught and printed below, and no screen is opened.
                JSONObject jsonObject = new JSONObject(info);
                validToken = jsonObject.getString("aliyunToken");
                // An empty token also opens nothing, so only a non-empty token leads on to the
                // verification-code screen.
                if (!TextUtils.isEmpty(validToken)) {
                    Intent mainIntent = new Intent(currentActivity, InputVerifyCodeActivity.class);
                    // The phone number comes from PatientConst.MOBILE, not from the page's info.
                    mainIntent.putExtra("phone", PatientConst.MOBILE);
                    mainIntent.putExtra("aliyunToken", validToken);
                    // 跳转到验证码页面
                    currentActivity.startActivity(mainIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // True is returned even when parsing failed, so the action is always claimed.
            return true;
        } else {
            return false;
        }
    }

}
