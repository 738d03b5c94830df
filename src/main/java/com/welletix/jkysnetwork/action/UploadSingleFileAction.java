/*
 * Uploads one file through a FileService built for the model's base URL and the context stored in
 * GwAppProxy. Whether the model carries a header decides which upload method is called. The
 * model's HTTP method type is passed through unchanged, and the subscription is returned to the
 * router.
 */
package com.welletix.jkysnetwork.action;

import android.content.Context;

import com.welletix.jkysnetwork.FileService;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.jkysnetwork.model.UploadSingleFileModel;
import com.welletix.network.proxy.GwAppProxy;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

import io.reactivex.disposables.Disposable;

public class UploadSingleFileAction implements MaAction {
    @Override
    public String getName() {
            return "uploadSingleFile";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest routerRequest) {
        return false;
    }

    @Override
    public MaActionResult invoke(Context context, RouterRequest routerRequest) {

        UploadSingleFileModel uploadMultiFileModel = (UploadSingleFileModel)routerRequest.getRequestObject();
        // The context comes from GwAppProxy, set by SetProxyAction, and not from the invoke
        // argument; if that action has not run, the field has not been set by it.
        FileService fileService = new FileService(GwAppProxy.context, uploadMultiFileModel.getBaseUrl());  //创建FileService
        Disposable disposable = null;

        HttpMethodType httpMethodType = uploadMultiFileModel.getMethodType();

        // With a header the upload goes through uploadSingleFile and that header is passed on;
        // without one it goes through pTUploadSingleFile. Both receive the same method type,
        // class, observer, URL, extra parameters, file key and file.
        if(null != uploadMultiFileModel.getHeader()){
            disposable = fileService.uploadSingleFile(httpMethodType,
            uploadMultiFileModel.gettClass(),
            uploadMultiFileModel.getObserver(),
            uploadMultiFileModel.getUrl(),
            uploadMultiFileModel.getHeader(),
            uploadMultiFileModel.getExtraParams(),
            uploadMultiFileModel.getFileKey(),
            uploadMultiFileModel.getFile()
            );
        }else{
            disposable =  fileService.pTUploadSingleFile(httpMethodType,
                    uploadMultiFileModel.gettClass(),
                    uploadMultiFileModel.getObserver(),
                    uploadMultiFileModel.getUrl(),
                    uploadMultiFileModel.getExtraParams(),
                    uploadMultiFileModel.getFileKey(),
                    uploadMultiFileModel.getFile()
                    );

        }


        // Always reports code 0 and "success", whatever the upload call returned.
        return new MaActionResult.Builder().code(0).msg("success").result(disposable).build();
    }
}
