package com.lanvavio.implementer;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.activity.LanvavioWebActivity;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

public class RedirectActionHandler extends LanvavioActionHandler {

    @Override
    public boolean handlerUrl(String suffix, String param, Activity activity, View currentXWalkView, String currentCallId) throws JSONException {
        if ("redirect".equals(suffix)) {
            boolean needRefresh = false;
            String redirectString = param.replaceFirst("native://","");
            String[] redirectStringStr = redirectString.split(":");

            if (redirectStringStr.length>0){
                String redirectData = redirectString.replaceFirst(Pattern.quote(redirectStringStr[0]+":"),"");

                if (!TextUtils.isEmpty(redirectData)){
                    // Non-JSON data is ignored, so the redirect proceeds with an immediate success
                    // reply.
                    try{
                        JSONObject redirectJSon = new JSONObject(redirectData);
                        String lanvavioAwait = redirectJSon.optString("lanvavioAwait");
                        if (!TextUtils.isEmpty(lanvavioAwait)){
                            if (lanvavioAwait.equals("true")){
                                if (activity instanceof LanvavioWebActivity){
                                    ((LanvavioWebActivity) activity).isNeedRefresh = true;
                                    needRefresh = true;
                                }
                            }
                        }
                    }catch (Exception e){

                    }
                }
            }
            // Unlike open, the redirect runs before the reply is decided.
            LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().handleRedirect(param, activity, currentXWalkView);
            // A deferred call keeps its id and view in the shared static fields, replacing any
            // earlier pending one.
            if (needRefresh){
                LanvavioActionHandler.currentCallId = currentCallId;
                LanvavioActionHandler.currentXWalkView = currentXWalkView;
            }
            else {
                LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnSuccessCallBack(currentCallId, activity, currentXWalkView);
            }
            return true;
        }

        return false;
    }

}
