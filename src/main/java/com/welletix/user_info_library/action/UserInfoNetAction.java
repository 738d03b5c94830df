/*
 * Router action that starts the profile-fetch and profile-edit network calls through
 * UserInfoApimanger. The response listener is taken from the request model and passed straight to
 * the API call, so replies go to the caller's listener rather than through this action's result.
 */
package com.welletix.user_info_library.action;

import android.content.Context;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysbase.model.BaseJkysMaAction;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.model.MyInfo;
import com.welletix.patient.network.UserInfoApimanger;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

import java.util.Map;

public class UserInfoNetAction extends BaseJkysMaAction {
    /**
     * Used by getName, and equal to the key under which UserInfoProvider registers this action.
     */
    public static final String NAME = "UserInfoNetAction";

    @Override
    protected MaActionResult doWithTarget(Context context, String doName, RouterRequest request, MaActionResult.Builder builder) {
        if ("clt_myinfo".equals(doName)) {
            // The request object must be a GWRequestModel. A failed cast happens before the try
            // and is not caught here.
            GWRequestModel requestObject = (GWRequestModel) request.getRequestObject();
            try {
                GWResponseListener responseListener = requestObject.getResponseListener();
                // After this the request model no longer holds the listener, and only the API call
                // keeps it.
                requestObject.setResponseListener(null);
                UserInfoApimanger.clt_myinfo(responseListener);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if("clt_edit_myinfo".equals(doName)){
            GWRequestModel requestObject = (GWRequestModel) request.getRequestObject();
            // Exceptions inside the try, for example a null request model or a missing map, are
            // printed, and the action still returns the plain builder result.
            try {
                GWResponseListener responseListener = requestObject.getResponseListener();
                requestObject.setResponseListener(null);
                Map<String, Object> map = requestObject.getBodyMap();
                // The body map must hold a MyInfo under the key "myinfo"; a missing entry passes
                // null to the API.
                UserInfoApimanger.clt_edit_myinfo(responseListener, (MyInfo) map.get("myinfo"));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // The result is built at once and carries no data, whatever the doName.
        return builder.build();
    }

    @Override
    public String getName() {
        return NAME;
    }
}
