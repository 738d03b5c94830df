/*
 * Router action that reads a serviceId string from the request data, parses it to a long, and
 * returns the matching chat group from the group database.
 */
package com.welletix.jkysim.action;

import android.content.Context;

import com.welletix.im.aidl.ChatGroup;
import com.welletix.jkysim.db.ChatGroupDBService;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

/**
 * @description 根据客服Id查找一条群组
 */
public class GetServiceChatGroupAction implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        // The value must be a decimal String. A missing key gives null, on which Long.parseLong
        // throws NumberFormatException, as it also does for "abc". For example, "1024" becomes
        // 1024L.
        long serviceId = Long.parseLong((String) request.getData().get("serviceId"));
        ChatGroup chatGroup = ChatGroupDBService.getInstance().getServiceChatGroup(serviceId);
        return new MaActionResult.Builder().code(0).msg("success").result(chatGroup).build();
    }

    @Override
    public String getName() {
        return "getServiceChatGroup";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
