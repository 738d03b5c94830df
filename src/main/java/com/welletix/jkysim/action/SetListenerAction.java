/*
 * Router action that forwards an Object array from the request object to IMController.setListener,
 * then returns success with no payload.
 */
package com.welletix.jkysim.action;

import android.content.Context;

import com.welletix.jkysim.IMController;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

/**
 * @description 设置消息收发监听器
 */
public class SetListenerAction implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        // Nothing is validated here, so the array's length and element types must match what
        // IMController.setListener expects. removeListener takes the same Object[] form.
        Object[] args = (Object[]) request.getRequestObject();
        IMController.getInstance().setListener(args);
        return new MaActionResult.Builder().code(0).msg("success").result(null).build();
    }

    @Override
    public String getName() {
        return "setListener";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
