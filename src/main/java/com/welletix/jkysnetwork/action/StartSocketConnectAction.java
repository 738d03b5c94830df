/*
 * Starts a web socket connection through RetrofitUtil. The request object supplies the listener
 * and the router data supplies the server URL, and whatever RetrofitUtil returns becomes the
 * action's result.
 */
package com.welletix.jkysnetwork.action;

import android.content.Context;

import com.welletix.jkysbase.model.BaseJkysMaAction;
import com.welletix.jkysnetwork.utils.RetrofitUtil;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

import okhttp3.WebSocketListener;

public class StartSocketConnectAction extends BaseJkysMaAction {


    @Override
    protected MaActionResult doWithTarget(Context context, String target, RouterRequest routerRequest, MaActionResult.Builder resultBuilder) {
        // The request object must be an OkHttp WebSocketListener, or this cast throws.
        WebSocketListener socketRequest = (WebSocketListener) routerRequest.getRequestObject();

        // The URL is read from the data map under the key "url".
        String serverUrl = (String) routerRequest.getData().get("url");
        resultBuilder.result(RetrofitUtil.startSocketConnect(context, serverUrl, socketRequest));

        return resultBuilder.build();
    }

    @Override
    public String getName() {
        return "startSocketConnect";
    }
}
