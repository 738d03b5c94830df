/*
 * Sends a GET request for a RequestModel through a CommonService created for the model's base URL
 * on every call. The model's flag picks the asynchronous or synchronous response handling, and the
 * subscription is returned to the router.
 */
package com.welletix.jkysnetwork.action;

import android.content.Context;

import com.welletix.jkysnetwork.CommonService;
import com.welletix.jkysnetwork.model.RequestModel;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

import io.reactivex.disposables.Disposable;

public class RequestAction implements MaAction {
    @Override
    public String getName() {
        return "request";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }

    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {

        RequestModel requestModel = (RequestModel)request.getRequestObject();

        // No service is cached, so every call builds a new one for the model's base URL.
        CommonService mCommonService = new CommonService(context, requestModel.getBaseUrl());  //创建CommonService
        Disposable disposable = null;
        // The same path, headers, query and observer are passed on both branches; only the service
        // method differs.
        if (requestModel.isRespProcessAsync()) {
            disposable = mCommonService.getRequestAsync(requestModel.getPath(), requestModel.getHeadMap(), requestModel.getQueryMap(), requestModel.getObserver());
        }else{
            disposable = mCommonService.getRequest(requestModel.getPath(), requestModel.getHeadMap(), requestModel.getQueryMap(), requestModel.getObserver());
        }

        return new MaActionResult.Builder().code(0).msg("success").result(disposable).build();
    }
}
