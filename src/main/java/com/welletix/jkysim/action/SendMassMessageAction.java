/*
 * Router action that unpacks a SendMassMessageModel from the request object. It starts a mass send
 * through IMApiManager with the model's subscriber callback, message, image list and recipient
 * uids.
 */
package com.welletix.jkysim.action;

import android.content.Context;

import com.welletix.im.model.SendMassMessageModel;
import com.welletix.jkysim.network.IMApiManager;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

/**
 * @description 发送群发消息
 */
public class SendMassMessageAction implements MaAction{
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        SendMassMessageModel sendMassMessageModel = (SendMassMessageModel) request.getRequestObject();
        // Code 0 only means groupSendMessage returned. Nothing from the call is placed in the
        // result, unlike the keyword variant, which returns its Disposable.
        IMApiManager.groupSendMessage(sendMassMessageModel.getSubscriberCallback(),
                sendMassMessageModel.getMessage(),
                sendMassMessageModel.getImgList(),
                sendMassMessageModel.getSendUids());

        return new MaActionResult.Builder().code(0).msg("success").result(null).build();
    }

    @Override
    public String getName() {
        return "sendMassMessage";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
