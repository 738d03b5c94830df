/*
 * Router action for two names. "showLoginActivity" returns LoginHelper's result for the Activity
 * passed as the request object, and "forcedReLogin" calls ForcedReLogin on it without setting a
 * result; any other name builds the result unchanged.
 */
package com.welletix.action;

import android.app.Activity;
import android.content.Context;

import com.welletix.jkysbase.model.BaseJkysMaAction;
import com.dorreza.LoginHelper;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

public class LoginAction extends BaseJkysMaAction{

    public static final String NAME = "LoginAction";

    @Override
    protected MaActionResult doWithTarget(Context context, String actionName, RouterRequest routerRequest, MaActionResult.Builder builder) {
        if("showLoginActivity".equals(actionName)){
            Activity activity = (Activity) routerRequest.getRequestObject();
            // The request object is cleared right after the cast so the request stops holding the
            // Activity.
            routerRequest.reqeustObject(null);
            builder.result(LoginHelper.getInstance().showLoginActivity(activity));
        }else if("forcedReLogin".equals(actionName)){
            Activity activity = (Activity) routerRequest.getRequestObject();
            routerRequest.reqeustObject(null);
            LoginHelper.getInstance().ForcedReLogin(activity);
        }
        return builder.build();
    }

    @Override
    public String getName() {
        return NAME;
    }
}
