/*
 * Router action that takes an AssistantMessage from the request object, inserts it through the
 * chat message database service, and returns success with no payload.
 */
package com.welletix.jkysim.action;

import android.content.Context;

import com.welletix.im.aidl.AssistantMessage;
import com.welletix.jkysim.db.ChatMessageDBService;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

/**
 * @description 插入群发信息
 */
public class InsertMassMessageAction implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        AssistantMessage assistantMessage = (AssistantMessage) request.getRequestObject();
        // A request object of another type fails with ClassCastException at the cast above. A null
        // request object reaches insertAssistant unchanged.
        ChatMessageDBService.getInstance().insertAssistant(assistantMessage);
        return new MaActionResult.Builder().code(0).msg("success").result(null).build();
    }

    @Override
    public String getName() {
        return "insertMassMessage";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
