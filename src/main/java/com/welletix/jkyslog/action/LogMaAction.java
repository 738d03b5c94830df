/*
 * Router action that logs a named event on request.
 */
package com.welletix.jkyslog.action;

import android.content.Context;

import com.welletix.jkysbase.model.BaseJkysMaAction;
import com.welletix.jkyslog.LogController;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

public class LogMaAction extends BaseJkysMaAction {
    @Override
    public String getName() {
        return "LogMaAction";
    }

    @Override
    protected MaActionResult doWithTarget(Context context, String actionName, RouterRequest routerRequest, MaActionResult.Builder result) {
        // For insert, the request object must be the event name as a String; it is stored without
        // immediate upload. Other names only return the built result.
        switch (actionName) {
            case "insert":
                LogController.insertLog((String) routerRequest.getRequestObject());
                break;
        }
        return result.build();
    }

}
