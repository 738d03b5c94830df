/*
 * Router action that saves a UserInfo, given as the request object, into UserDBService with put,
 * and returns success with no payload.
 */
package com.welletix.jkysim.action;

import android.content.Context;

import com.welletix.im.model.UserInfo;
import com.welletix.jkysim.db.UserDBService;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

/**
 * @description 保存用户信息
 */
public class SaveUserInfoAction implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        UserInfo userInfo = (UserInfo) request.getRequestObject();
        // The object is passed on exactly as cast, with no null check. Whether put replaces an
        // existing entry is left to UserDBService.
        UserDBService.getInstance().put(userInfo);
        return new MaActionResult.Builder().code(0).msg("success").result(null).build();
    }

    @Override
    public String getName() {
        return "saveUserInfo";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
