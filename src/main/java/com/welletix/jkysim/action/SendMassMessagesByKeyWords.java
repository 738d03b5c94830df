/*
 * Router action that starts a keyword-based mass send. It unpacks the callback, message, images,
 * keywords, group id and doctor type from the request model. It then returns the Disposable from
 * IMApiManager.massSendMessageByKeywords as the result.
 */
package com.welletix.jkysim.action;

import android.content.Context;

import com.welletix.im.model.SendMassMessageByKeyWordsModel;
import com.welletix.jkysim.network.IMApiManager;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

import io.reactivex.disposables.Disposable;

/**
 * @description 根据关键词发送群发消息
 */
public class SendMassMessagesByKeyWords implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        // A request object of any other type throws ClassCastException here, before any network
        // call is made.
        SendMassMessageByKeyWordsModel sendMassMessageWithTagsModel = (SendMassMessageByKeyWordsModel) request.getRequestObject();


        // Putting the Disposable in the result lets the caller dispose the request later, for
        // example when it no longer needs the callback. The other mass-send actions return null
        // and so offer no such handle.
        Disposable disposable = IMApiManager.massSendMessageByKeywords(sendMassMessageWithTagsModel.getSubscriberCallback(),
                sendMassMessageWithTagsModel.getMessage(), sendMassMessageWithTagsModel.getImgList(),
                sendMassMessageWithTagsModel.getKeyWords(), sendMassMessageWithTagsModel.getGroupId(), sendMassMessageWithTagsModel.getDoctortype());
        return new MaActionResult.Builder().code(0).msg("success").result(disposable).build();
    }

    @Override
    public String getName() {
        return "sendMassMessagesByKeyWords";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
