/*
 * Router action that returns the service unread count computed by the chat group database service.
 */
package com.welletix.jkysim.action;

import android.content.Context;

import com.welletix.jkysim.db.ChatGroupDBService;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

/**
 * @description 获取未读客服通知
 */
public class GetServiceUnreadAction implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        // The int is boxed into the result object, so callers read an Integer. For example, a
        // count of 3 yields result 3 with code 0.
        int unread = ChatGroupDBService.getInstance().getServiceUnread();
        return new MaActionResult.Builder().code(0).msg("success").result(unread).build();
    }

    @Override
    public String getName() {
        return "getServiceUnread";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
