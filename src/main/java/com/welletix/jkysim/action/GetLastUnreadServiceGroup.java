/*
 * Router action that fetches the group returned by getLastUnreadServiceMsg from the chat group
 * database and returns it as the action result.
 */
package com.welletix.jkysim.action;

import android.content.Context;

import com.welletix.im.aidl.ChatGroup;
import com.welletix.jkysim.db.ChatGroupDBService;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

/**
 * @description 获取最新的未读客服信息
 */
public class GetLastUnreadServiceGroup implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        // No request data is read. Whatever the lookup returns, including null, is passed through
        // unchanged as the result with code 0.
        ChatGroup chatGroup = ChatGroupDBService.getInstance().getLastUnreadServiceMsg();
        return new MaActionResult.Builder().code(0).msg("success").result(chatGroup).build();
    }

    @Override
    public String getName() {
        return "getLastUnreadServiceGroup";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
