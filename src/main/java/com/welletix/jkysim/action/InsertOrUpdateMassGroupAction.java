/*
 * Router action that reads a createDate timestamp and content text from the request data, then
 * inserts or updates the mass-send group through the group database service.
 */
package com.welletix.jkysim.action;

import android.content.Context;

import com.welletix.jkysim.db.ChatGroupDBService;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

/**
 * @description 插入或者更新群发会话
 */
public class InsertOrUpdateMassGroupAction implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        // createDate must be a decimal string that fits a long; for example, "12345" gives 12345L,
        // while a missing or non-numeric value throws NumberFormatException. A missing content
        // value is passed on as null.
        long timeStamp = Long.parseLong((String) request.getData().get("createDate"));
        String content = (String) request.getData().get("content");
        ChatGroupDBService.getInstance().insertOrUpdateMassGroup(timeStamp, content);
        return new MaActionResult.Builder().code(0).msg("success").result(null).build();
    }

    @Override
    public String getName() {
        return "insertOrUpdateMassGroup";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
