/*
 * Router action that asks the chat group database service to remove duplicate group records, then
 * reports success with no result.
 */
package com.welletix.jkysim.action;

import android.content.Context;

import com.welletix.jkysim.db.ChatGroupDBService;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

/**
 * @description 清空重复的群组
 */
public class CleanRepeatGroupAction implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        // No request data is read. An exception thrown by the cleanup leaves invoke uncaught
        // instead of becoming a failure code.
        ChatGroupDBService.getInstance().cleanRepeatGroup();
        return new MaActionResult.Builder().code(0).msg("success").result(null).build();
    }

    @Override
    public String getName() {
        return "cleanRepeatGroup";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
