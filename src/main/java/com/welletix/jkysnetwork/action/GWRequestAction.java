/*
 * Starts a gateway request described by the GWRequestModel passed as the request object. It
 * chooses a GWApiPresent method from the HTTP method type, whether a raw body is present, and
 * whether a list result is expected. The presenter is built around the model's response listener,
 * which is then cleared on the model. The Disposable of the started request is returned as the
 * action result so the caller can cancel it; it is null for method types other than POST, GET and
 * PUT.
 */
package com.welletix.jkysnetwork.action;

import android.content.Context;

import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.jkysnetwork.present.GWApiPresent;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

import io.reactivex.disposables.Disposable;

public class GWRequestAction implements MaAction{
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        GWRequestModel requestModel = (GWRequestModel)request.getRequestObject();
        HttpMethodType typeType= requestModel.getMethodType();
        GWApiPresent apiPresent ;
        Disposable disposable = null;
        try {
             apiPresent = new GWApiPresent(requestModel.getResponseListener());
             // Once the presenter holds the listener, the model keeps no reference to it.
             requestModel.setResponseListener(null);
        }catch (Exception e){
            e.printStackTrace();
            // If building the presenter throws, no request is started, and the caller still gets
            // code 0 with a null result.
            return new MaActionResult.Builder().code(0).msg("success").result(null).build();
        }

        switch (typeType){
            case POST:
                // A non-null raw body wins over bodyMap and the list flag, and it goes through
                // imBodyPost.
                if(requestModel.getBody() != null){
                    disposable = apiPresent.imBodyPost(requestModel.getBody(),requestModel.gettClass(),requestModel.getApiPath(),requestModel.getRequestCode());
                }else{
                    if(requestModel.isList()){
                        disposable = apiPresent
                                .commonPostList(requestModel.getBodyMap(),requestModel.gettClass(),requestModel.getApiPath(),requestModel.getAction(),requestModel.getRequestCode(),requestModel.getCacheKey());
                    }else {
                        disposable = apiPresent
                                .commonPost(requestModel.getBodyMap(),requestModel.gettClass(),requestModel.getApiPath(),requestModel.getAction(),requestModel.getRequestCode(),requestModel.getCacheKey());
                    }
                }
                break;
            case GET:
                if(requestModel.isList()){
                    // GET lists use the general commonRequestList with HttpMethodType.GET and null
                    // in the two other slots; single GET results use commonGet.
                    disposable = apiPresent.commonRequestList(HttpMethodType.GET,null,requestModel.getQueryMap(),null,requestModel.gettClass(),requestModel.getApiPath(),requestModel.getAction(),requestModel.getRequestCode(),requestModel.getCacheKey());
                }else {
                    disposable = apiPresent
                            .commonGet(requestModel.getQueryMap(),requestModel.gettClass(),requestModel.getApiPath(),requestModel.getAction(),requestModel.getRequestCode(),requestModel.getCacheKey());
                }
                break;
            case PUT:
                // PUT ignores the list flag and always sends the body map.
                disposable = apiPresent.commonPut(requestModel.getBodyMap(),requestModel.gettClass(),requestModel.getApiPath(),requestModel.getAction(),requestModel.getCacheKey());
                break;
            // Any other method type starts nothing, so the Disposable in the result stays null.
            default:
                break;
        }
        return new MaActionResult.Builder().code(0).msg("success").result(disposable).build();
    }

    @Override
    public String getName() {
        return "gwRequest";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
