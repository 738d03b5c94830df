/*
 * Router action that hands an incoming ChatMessage, passed as the request object, to the current
 * PushService instance for handling, and returns success with no payload.
 */
package com.welletix.jkysim.action;

import android.content.Context;

import com.welletix.im.aidl.ChatMessage;
import com.welletix.jkysim.service.PushService;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

/**
 * @description 处理收到的消息
 */
public class DealReceiveMsgAction implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        ChatMessage message = (ChatMessage) request.getRequestObject();
        // getInstance() can return null here. In that case the message is dropped without any
        // handling, yet the result is still code 0 success.
        PushService pushService = PushService.getInstance();
        if (pushService != null) {
            pushService.dealReceiveMsg(message);
        }
        return new MaActionResult.Builder().code(0).msg("success").result(null).build();
    }

    @Override
    public String getName() {
        return "dealReceiveMsg";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
