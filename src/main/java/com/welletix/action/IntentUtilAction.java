/*
 * Router action that handles only "getIntent": it takes the Activity from the request object and
 * the "targetstr" and "param" strings from the data, and returns the result of
 * IntentUtil.getIntent. Any other name returns whatever the builder already holds.
 */
package com.welletix.action;

import android.app.Activity;
import android.content.Context;

import com.welletix.jkysbase.model.BaseJkysMaAction;
import com.welletix.tools.IntentUtil;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

public class IntentUtilAction extends BaseJkysMaAction {

    public static final String NAME = "IntentUtilAction";

    @Override
    protected MaActionResult doWithTarget(Context context, String actionName, RouterRequest routerRequest, MaActionResult.Builder builder) {
        if("getIntent".equals(actionName)){
            Activity activity = (Activity) routerRequest.getRequestObject();
            // Clearing the request object after the cast drops the request's link to the Activity.
            routerRequest.reqeustObject(null);
            builder.result(IntentUtil.getIntent((String) routerRequest.getData().get("targetstr"), activity, (String) routerRequest.getData().get("param")));
        }
        return builder.build();
    }

    @Override
    public String getName() {
        return NAME;
    }
}
