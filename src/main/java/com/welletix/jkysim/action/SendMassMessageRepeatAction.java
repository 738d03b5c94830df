/*
 * Router action for a repeat mass send. It reads content, a sendKey and an image list from a
 * SendMassMessageRepeatModel, then passes them with the model's callback to
 * IMApiManager.groupSendMessageRepeat.
 */
package com.welletix.jkysim.action;

import android.content.Context;

import com.welletix.im.model.SendMassMessageRepeatModel;
import com.welletix.jkysim.network.IMApiManager;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

import java.util.List;

/**
 * @description 发送重复群发消息
 */
public class SendMassMessageRepeatAction implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        SendMassMessageRepeatModel sendMassMessageRepeatModel = (SendMassMessageRepeatModel) request.getRequestObject();

        String content = sendMassMessageRepeatModel.getMessage();
        // Unlike SendMassMessageAction, no recipient uid list is sent; the sendKey long takes that
        // position in the API call.
        long sendKey = sendMassMessageRepeatModel.getSendKey();
        List<String> imgList = sendMassMessageRepeatModel.getImgList();
        // The argument order is callback, content, images, then sendKey, which differs from the
        // order of the getters above. Nothing from the call goes into the result.
        IMApiManager.groupSendMessageRepeat(sendMassMessageRepeatModel.getSubscriberCallback(), content, imgList, sendKey);
        return new MaActionResult.Builder().code(0).msg("success").result(null).build();
    }

    @Override
    public String getName() {
        return "sendMassMessageRepeat";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
