/*
 * Router action that restarts location tracking on request.
 */
package com.welletix.jkyslog.action;

import android.content.Context;

import com.welletix.jkysbase.model.BaseJkysMaAction;
import com.welletix.jkyslog.LogController;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

public class LocationMaAction extends BaseJkysMaAction {
    @Override
    public boolean isAsync(Context context, RouterRequest routerRequest) {
        // Tells the router this action is not asynchronous.
        return false;
    }

    @Override
    public String getName() {
        return "LocationMaAction";
    }

    @Override
    protected MaActionResult doWithTarget(Context context, String actionName, RouterRequest routerRequest, MaActionResult.Builder result) {
        // Only initLocation does anything: clearing the helper makes startLocation build and start
        // a new one. Any other name just returns the built result.
        switch (actionName) {
            case "initLocation":
                LogController.locationUtil = null;
                LogController.startLocation();
                break;
        }
        return result.build();
    }
}
