/*
 * Router action that returns the unread total computed by getTotalUnreadFilterService in the chat
 * group database service.
 */
package com.welletix.jkysim.action;

import android.content.Context;

import com.welletix.jkysim.db.ChatGroupDBService;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

/**
 * @description 获取过滤客服后的未读数
 */
public class GetTotalUnreadFilterServiceAction implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        // The count is boxed into an Integer result with code 0. No request data is read, so
        // callers pass nothing besides the action name.
        int unread = ChatGroupDBService.getInstance().getTotalUnreadFilterService();
        return new MaActionResult.Builder().code(0).msg("success").result(unread).build();
    }

    @Override
    public String getName() {
        return "getTotalUnreadFilterService";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
