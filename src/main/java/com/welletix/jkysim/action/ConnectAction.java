/*
 * Router action that starts the IM connection through the IMManager singleton and returns a
 * success result with no payload. The request carries no parameters.
 */
package com.welletix.jkysim.action;

import android.content.Context;

import com.welletix.jkysim.IMManager;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

/**
 * @description 建立服务连接
 */
public class ConnectAction implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        // Code 0 is returned whenever connect() returns without throwing, so the result carries no
        // connection state.
        IMManager.getInstance().connect();
        return new MaActionResult.Builder().code(0).msg("success").result(null).build();
    }

    @Override
    public String getName() {
        return "connect";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
