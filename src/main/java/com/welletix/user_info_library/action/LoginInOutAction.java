/*
 * Router action that records a login, a phone-number change or a logout, selected by the "do"
 * entry of the request data. Both bind paths write the uid and tokens from the request object to
 * shared preferences, then setLoginInfo reads them back, swaps blanks for anonymous values, loads
 * them into UserLoginInfoManage and sends the new token to the main provider's common parameters.
 * Logout only resets the manager to the anonymous values.
 */
package com.welletix.user_info_library.action;

import android.content.Context;
import android.text.TextUtils;

import com.welletix.app_model_library.ChangeMobilePOJO;
import com.welletix.app_model_library.LoginPOJO;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.SpUtil;
import com.welletix.user_info_library.UserLoginInfoManage;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;
import com.spinytech.macore.router.RouterRequestUtil;
import com.spinytech.macore.router.RouterResponse;

import java.util.HashMap;

public class LoginInOutAction implements MaAction {
    public LoginInOutAction() {}

    @Override
    public String getName() {
        return "loginInOutAction";
    }


    /**
     * The raw values are written first, so setLoginInfo must run after them and reads exactly what
     * was just stored.
     */
    private void bindUserInfo (LoginPOJO pojo) {
        SpUtil.inputSP(BaseCommonUtil.context, "uid", pojo.getUid());
        SpUtil.inputSP(BaseCommonUtil.context,"token",pojo.getToken());
        SpUtil.inputSP(BaseCommonUtil.context,"newToken",pojo.getNewToken());

          setLoginInfo();
    }

    private void bindChangeMobileInfo(ChangeMobilePOJO pojo) {
        SpUtil.inputSP(BaseCommonUtil.context, "uid", pojo.getUid());
        SpUtil.inputSP(BaseCommonUtil.context,"token",pojo.getToken());
        SpUtil.inputSP(BaseCommonUtil.context,"newToken",pojo.getNewToken());
        setLoginInfo();
    }

    // Loads the stored login info (falling back to anonymous values) and pushes the token to the main provider
    private void setLoginInfo(){
        Context context = BaseCommonUtil.context;
        // A stored uid of 0, the default when nothing is saved, is rewritten to -1000 in
        // preferences and in the local variable.
        long uid = SpUtil.getSP(context, "uid", 0L);
        if (uid == 0L) {
            SpUtil.inputSP(context, "uid", -1000L);
            uid = -1000L;
        }
        String newToken = SpUtil.getSP(context, "newToken", "");
        if (TextUtils.isEmpty(newToken)) {
            SpUtil.inputSP(context, "newToken", "anonymous");
            newToken = "anonymous";
        }
        String token = SpUtil.getSP(context, "token", "");
        if (TextUtils.isEmpty(token)) {
            SpUtil.inputSP(context, "token", "anonymous");
            token = "anonymous";
        }
        // The manager receives the preference "newToken" as its token and "token" as its old
        // token, matching the keys its own setters write.
        UserLoginInfoManage.getInstance().setUid(uid);
        UserLoginInfoManage.getInstance().setToken(newToken);
        UserLoginInfoManage.getInstance().setOldToken(token);

        // Only the new token is forwarded, under the key "Token".
        HashMap<String, String> data =
                new HashMap<>();
        data.put("Token", newToken);

        try {
            // Routing uses the domain from BaseCommonUtil and the "MainProvider" provider. Any
            // exception from the route or from getResult is swallowed, so a failed update never
            // stops login and its result is not used.
            RouterResponse routerResponse= LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(MaApplication.getMaApplication(),
                            RouterRequestUtil.obtain(MaApplication.getMaApplication())
                                    .domain(BaseCommonUtil.demain)
                                    .provider("MainProvider")
                                    .action("updateCommonParamsFromNativeAction")
                                    .reqeustObject(data));
            routerResponse.getResult();
        }catch (Exception e){

        }
    }

    private void setLogoutInfo(){
        // Goes through the manager's setters, so the anonymous values are also persisted.
        UserLoginInfoManage.getInstance().setUid(-1000L);
        UserLoginInfoManage.getInstance().setToken("anonymous");
        UserLoginInfoManage.getInstance().setOldToken("anonymous");
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }

    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        // The "do" value must be present, because switching on a null String throws a
        // NullPointerException before any case is checked.
        String doName = (String) request.getData().get("do");
        switch (doName) {
            case "setLoginInfo":
                setLoginInfo();
                return new MaActionResult.Builder()
                        .build();
            case "setLogoutInfo":
                setLogoutInfo();
                return new MaActionResult.Builder()
                        .build();
            case "bindUserInfo":
                // The request object must be a LoginPOJO, otherwise the cast throws
                // ClassCastException.
                bindUserInfo((LoginPOJO) request.getRequestObject());
                return new MaActionResult.Builder()
                        .build();
            case "bindChangeMobileInfo":
                // Here the request object must be a ChangeMobilePOJO.
                bindChangeMobileInfo((ChangeMobilePOJO) request.getRequestObject());
                return new MaActionResult.Builder()
                        .build();
        }

        // An unknown "do" value does not throw: it logs and returns a result whose message says
        // the parameter is unsupported.
        JkysLog.e("error", "LoginInOutAction 传入非法");
        return new MaActionResult.Builder()
                .msg("不支持的 do 参数")
                .build();
    }
}
