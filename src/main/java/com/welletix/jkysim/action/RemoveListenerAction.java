/*
 * Router action that passes an Object array from the request object to
 * IMController.removeListener, then returns success with no payload.
 */
package com.welletix.jkysim.action;

import android.content.Context;

import com.welletix.jkysim.IMController;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

/**
 * @description 移除消息监听
 */
public class RemoveListenerAction implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        // The array contents are not inspected here. The setListener action takes its request
        // object in the same Object[] form.
        Object[] objects = (Object[]) request.getRequestObject();
        IMController.getInstance().removeListener(objects);

        return new MaActionResult.Builder().code(0).msg("success").result(null).build();
    }

    @Override
    public String getName() {
        return "removeListener";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
