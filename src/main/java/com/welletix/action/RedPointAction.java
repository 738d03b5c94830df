/*
 * Passes the "getCount" and "reset" action names to the shared AppMsgCountUtil instance; the count
 * is read or cleared there, not stored in this class. Any other action name changes nothing and
 * still gets a built result.
 */
package com.welletix.action;

import android.content.Context;

import com.welletix.jkyscommon.AppMsgCountUtil;
import com.welletix.jkysbase.model.BaseJkysMaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

/**
 * Router action for the app's unread count (the red point): "getCount" answers it, "reset"
 * clears it.
 */
public class RedPointAction extends BaseJkysMaAction {

    public static final String NAME = "RedPointAction";

    @Override
    protected MaActionResult doWithTarget(Context context, String actionName, RouterRequest routerRequest, MaActionResult.Builder builder) {
        if ("getCount".equals(actionName)) {
            // The count goes back as the builder's result, so the caller reads it from the
            // returned MaActionResult.
            builder.result(AppMsgCountUtil.getInstance().getCountNum());
        } else if ("reset".equals(actionName)) {
            AppMsgCountUtil.getInstance().resetNum();
        }
        // "reset" and unknown names reach here with no result set.
        return builder.build();
    }

    @Override
    public String getName() {
        return NAME;
    }
}
