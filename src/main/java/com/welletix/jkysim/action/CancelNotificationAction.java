/*
 * Router action that clears local push notifications. It reads the request object as an array of
 * notification key strings, hands that array to the notify manager, and then returns a success
 * result with no payload.
 */
package com.welletix.jkysim.action;

import android.content.Context;

import com.welletix.jkysim.util.MessageNotifyManager;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

/**
 * @description 取消本地推送通知
 */
public class CancelNotificationAction implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        //获取指定的通知Key
        String[] unCancelIds = (String[]) request.getRequestObject();
        // The array is passed on as it arrives, so a null or empty array reaches
        // cancelNotification unchanged.
        MessageNotifyManager.cancelNotification(context, unCancelIds);

        return new MaActionResult.Builder().code(0).msg("success").result(null).build();
    }

    @Override
    public String getName() {
        return "cancelNotification";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
