/*
 * Router action that logs the call and then triggers a heartbeat send through IMManager, returning
 * success with no payload.
 */
package com.welletix.jkysim.action;

import android.content.Context;

import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysim.IMManager;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

/**
 * @description 发送心跳信息
 */
public class SendBeatAction implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        // The entry is logged at error level under tag IMTAG before the send, so it appears even
        // if sendBeatMessage then throws.
        JkysLog.e("IMTAG", "IMManager sendBeatMessage");
        IMManager.getInstance().sendBeatMessage();
        return new MaActionResult.Builder().code(0).msg("success").result(null).build();
    }

    @Override
    public String getName() {
        return "sendBeat";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
