/*
 * Router action that takes a QueryGroupAndJumpModel from the request object and asks GroupUtil to
 * look up the group and jump to chat using the model's intent.
 */
package com.welletix.jkysim.action;

import android.content.Context;

import com.welletix.im.model.QueryGroupAndJumpModel;
import com.welletix.jkysim.util.GroupUtil;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

/**
 * @description 查询群组，并跳转到会话界面
 */
public class QueryGroupAndJumpAction implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        QueryGroupAndJumpModel model = (QueryGroupAndJumpModel) request.getRequestObject();
        // The model is passed both whole and through getIntent(), together with the router's
        // context parameter. A null request object therefore throws NullPointerException here.
        GroupUtil.getGroupAndJumpToChat(context, model.getIntent(), model);
        return new MaActionResult.Builder().code(0).msg("success").result(null).build();
    }

    @Override
    public String getName() {
        return "queryGroupAndJump";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
