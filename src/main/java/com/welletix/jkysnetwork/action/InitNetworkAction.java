/*
 * Copies the certificate value from an InitNetworkModel request object into the static
 * RetrofitUtil.cerRaw, where RetrofitUtil can read it. It returns code 0 with a null result.
 */
package com.welletix.jkysnetwork.action;

import android.content.Context;

import com.welletix.jkysnetwork.model.InitNetworkModel;
import com.welletix.jkysnetwork.utils.RetrofitUtil;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

public class InitNetworkAction implements MaAction{
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        // The instanceof check also rejects a null request object, so a missing or wrong model
        // leaves cerRaw unchanged and still reports success.
        if(request!= null && request.getRequestObject() instanceof  InitNetworkModel){
            InitNetworkModel model = (InitNetworkModel) request.getRequestObject();
            RetrofitUtil.cerRaw = model.getCerRaw();
        }
        return new MaActionResult.Builder().code(0).msg("success").result(null).build();
    }

    @Override
    public String getName() {
        return "initNetwork";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
