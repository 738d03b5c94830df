/*
 * Uploads several files in one request through a FileService built for the model's base URL. The
 * request is dispatched only for the POST method type, and the subscription is returned to the
 * router with code 0.
 */
package com.welletix.jkysnetwork.action;

import android.content.Context;

import com.welletix.jkysnetwork.FileService;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.jkysnetwork.model.UploadMultiFileModel;
import com.welletix.network.proxy.GwAppProxy;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

import io.reactivex.disposables.Disposable;

public class UploadMultiFileAction implements MaAction {
    @Override
    public String getName() {
        return "uploadMultiFile";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest routerRequest) {
        return false;
    }

    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {

        UploadMultiFileModel uploadMultiFileModel = (UploadMultiFileModel) request.getRequestObject();
        // Uses GwAppProxy.context, which SetProxyAction sets, so that action must have run before
        // this one.
        FileService fileService = new FileService(GwAppProxy.context, uploadMultiFileModel.getBaseUrl());  //创建FileService
        Disposable disposable = null;

        HttpMethodType httpMethodType = uploadMultiFileModel.getMethodType();
        // Any method type other than POST falls through, and the result holds a null disposable.
        switch (httpMethodType) {
            case POST:
                if(null != uploadMultiFileModel.getHeader()){

                }else{
                    // Used when the model carries no header; it passes the target class, observer,
                    // URL, extra parameters and the file map.
                    disposable = fileService.postPTUploadMultiFile(uploadMultiFileModel.gettClass(),
                            uploadMultiFileModel.getObserver(),
                            uploadMultiFileModel.getUrl(),
                            uploadMultiFileModel.getExtraParams(),
                            uploadMultiFileModel.getFileMap());
                }

                break;
        }

        return new MaActionResult.Builder().code(0).msg("success").result(disposable).build();
    }


}
