/*
 * Router action that fetches the array of notification ids held by the notify manager and returns
 * it as the action result.
 */
package com.welletix.jkysim.action;

import android.content.Context;

import com.welletix.jkysim.util.MessageNotifyManager;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

/**
 * @description 获取通知id数组
 */
public class GetNotificationIdAction implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        // The array is returned as-is with code 0. String[] is also the request object type that
        // the cancelNotification action casts to.
        String[] ids = MessageNotifyManager.getNotificationIdArr();
        return new MaActionResult.Builder().code(0).msg("success").result(ids).build();
    }

    @Override
    public String getName() {
        return "getNotificationId";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
