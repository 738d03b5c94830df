/*
 * Installs the gateway proxy object from the router request into GwAppProxy and records the
 * calling Context there. The upload actions read that context later.
 */
package com.welletix.jkysnetwork.action;

import android.content.Context;

import com.welletix.network.proxy.GwAppProxy;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

public class SetProxyAction implements MaAction {
    @Override
    public String getName() {
        return "setProxy";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest routerRequest) {
        return false;
    }

    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {

        GwAppProxy.IGwProxy iGwProxy = (GwAppProxy.IGwProxy) request.getRequestObject();

        // Replaces any proxy installed earlier.
        GwAppProxy.setiGwProxy(iGwProxy);

        // Stored statically; the file-upload actions build their FileService from this field and
        // not from their own context.
        GwAppProxy.context = context;

        return new MaActionResult.Builder().code(0).msg("success").result(null).build();
    }


}
