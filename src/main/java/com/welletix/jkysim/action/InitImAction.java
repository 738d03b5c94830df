/*
 * Router action that fills the static IMGlobal settings from one request. The request object
 * supplies the Context, and the data map supplies the app name, file, HTTP, WebSocket and H5
 * paths, and the app type. Fields are assigned one after another, so a failure partway leaves the
 * earlier fields already overwritten.
 */
package com.welletix.jkysim.action;

import android.content.Context;

import com.welletix.jkysim.IMGlobal;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

/**
 * @description 初始化im基础参数
 */
public class InitImAction implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        // The stored Context is taken from the request object, not from the context parameter of
        // invoke.
        IMGlobal.context = (Context) request.getRequestObject();
        IMGlobal.appName = (String) request.getData().get("appName");
        IMGlobal.fileServerPath = (String) request.getData().get("picPath");
        IMGlobal.imHttpPath = (String) request.getData().get("imHttpPath");
        IMGlobal.imWsPath = (String) request.getData().get("imWsPath");
        IMGlobal.h5Path = (String) request.getData().get("h5Path");
        // This field is parsed last. A missing or non-numeric appType throws NumberFormatException
        // after every other field has been written; "2" sets TYPE to 2.
        IMGlobal.TYPE = Integer.parseInt((String) request.getData().get("appType"));
        return new MaActionResult.Builder().code(0).msg("success").result(null).build();
    }

    @Override
    public String getName() {
        return "initIm";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
