/*
 * Returns, with code 0, the gateway API base URL reported by the proxy held in GwAppProxy, as a
 * String; the request contents are not used.
 */
package com.welletix.jkysnetwork.action;

import android.content.Context;

import com.welletix.network.proxy.GwAppProxy;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

public class GetGwBaseUrlAction implements MaAction{
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        // If getiGwProxy() returns null, this call throws NullPointerException out of invoke.
        String result =  GwAppProxy.getiGwProxy().getGwApiBaseUrl();
        return new MaActionResult.Builder().code(0).msg("success").result(result).build();
    }

    @Override
    public String getName() {
        return "getGwBaseUrl";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
