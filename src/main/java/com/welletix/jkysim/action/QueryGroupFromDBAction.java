/*
 * Router action that looks up a chat group in the database and returns it as the result. It uses
 * the IM group id when one is given, and otherwise the doctor and patient id pair.
 */
package com.welletix.jkysim.action;

import android.content.Context;
import android.text.TextUtils;

import com.welletix.im.aidl.ChatGroup;
import com.welletix.jkysim.db.ChatGroupDBService;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

/**
 * @description 查询会话群信息
 */
public class QueryGroupFromDBAction implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        // Both ids are parsed before imGroupId is checked. doctorId and patientId must therefore
        // be numeric strings even when a group id is supplied, and a missing one throws
        // NumberFormatException.
        long doctorId = Long.parseLong((String) request.getData().get("doctorId"));
        long patientId = Long.parseLong((String) request.getData().get("patientId"));
        String imGroupId = (String) request.getData().get("imGroupId");
        ChatGroup chatGroup;
        // TextUtils.isEmpty treats null and "" alike, so an absent imGroupId selects the pair
        // lookup. For example, imGroupId "88" instead calls getChatGroupByGroupId(88).
        if (TextUtils.isEmpty(imGroupId)) {
            chatGroup = ChatGroupDBService.getInstance().getChatGroup(doctorId, patientId);
        } else {
            chatGroup = ChatGroupDBService.getInstance().getChatGroupByGroupId(Long.parseLong(imGroupId));
        }
        return new MaActionResult.Builder().code(0).msg("success").result(chatGroup).build();
    }

    @Override
    public String getName() {
        return "queryGroupFromDB";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
