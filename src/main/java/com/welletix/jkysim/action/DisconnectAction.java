/*
 * Router action that logs out of IM through IMManager and returns success with no payload. No
 * request data is used.
 */
package com.welletix.jkysim.action;

import android.content.Context;

import com.welletix.jkysim.IMManager;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

/**
 * @description 注销服务连接
 */
public class DisconnectAction implements MaAction {

    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        // The action is named disconnect, but the call made is logout(). Success is returned
        // whenever logout() returns without throwing.
        IMManager.getInstance().logout();
        return new MaActionResult.Builder().code(0).msg("success").result(null).build();
    }

    @Override
    public String getName() {
        return "disconnect";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
