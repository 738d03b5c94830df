/*
 * Router action that stores a notification title, icon id and target class in static fields of
 * MessageNotifyManager for its later use.
 */
package com.welletix.jkysim.action;

import android.content.Context;

import com.welletix.jkysim.util.MessageNotifyManager;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

/**
 * @description 初始化 未读消息提醒信息
 */
public class InitNotifyAction implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        String notifyTitle = (String) request.getData().get("notifyTitle");
        // The icon id arrives as a string in the data map and must parse as an int; for example,
        // "42" gives 42. A null or non-numeric value throws before any field is assigned.
        int notifyIcon = Integer.parseInt((String) request.getData().get("notifyIcon"));
        // The target class is passed as the request object and stored as a raw Class, with no
        // check of what kind of class it is.
        Class targetClass = (Class) request.getRequestObject();
        MessageNotifyManager.notifyTile = notifyTitle;
        MessageNotifyManager.notifyIcon = notifyIcon;
        MessageNotifyManager.targetClass = targetClass;
        return new MaActionResult.Builder().code(0).msg("success").result(null).build();
    }

    @Override
    public String getName() {
        return "initNotify";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
