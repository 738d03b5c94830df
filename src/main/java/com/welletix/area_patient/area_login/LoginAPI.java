/*
 * Builds the request bodies for login, account binding, verification codes, mobile change,
 * multi-account selection and push registration, and hands each one to
 * NetworkActionUtil.gwRequest. Most methods follow one pattern: fill a HashMap body, then set the
 * listener, HTTP method, action name, API path and response class on a new GWRequestModel, then
 * dispatch it with App.context. Every method returns void, so results reach the caller only
 * through the GWResponseListener it passes in. The login and bind methods repeat the same block of
 * device fields taken from DeviceUtil, NetworkUtil and ChannelUtil. modifyMobile is the exception
 * and passes its map to PTApiManager.changeMobile instead.
 */
package com.welletix.area_patient.area_login;

import android.text.TextUtils;

import com.welletix.action.NetworkActionUtil;
import com.welletix.app_model_library.LoginPOJO;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.ChannelUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.NetworkUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.model.ActionBase;
import com.welletix.patient.network.PTApiManager;
import com.ixrelor.App;

import java.util.Date;
import java.util.HashMap;

/**
 * <p>
 * 登录 API 类
 * </p>
 */

public class LoginAPI {
    /**
     * Holds the instance returned by getInstance, created on the first call.
     */
    private static LoginAPI instance;

    /**
     * Each request method builds its own map and model, so the shared instance carries no data
     * from one call to the next.
     */
    public static LoginAPI getInstance() {
        if (instance == null) {
            instance = new LoginAPI();
        }
        return instance;
    }

    /**
     * Sends the mobile, verify code, invite code and password with device details, and parses the
     * reply as LoginPOJO.
     */
    public void Login(final GWResponseListener listener, String mobile, String verifyCode, String inviteCode, String pass) {
        // The UUID is read once and reused for the deviceUUID, uuid and sn keys, so all three
        // always hold the same value.
        final String deviceUUID = DeviceUtil.getDeviceUUID(App.context);

        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("verifyCode", verifyCode);
        map.put("deviceUUID", deviceUUID);
        map.put("deviceName", DeviceUtil.getDeviceName());
        map.put("os", DeviceUtil.OS);
        // Of all the request bodies built here, only this one includes the network state.
        map.put("connectionState", NetworkUtil.getNetState());
        map.put("osVer", DeviceUtil.getOsVer());
        map.put("appVer", DeviceUtil.getAppVer(App.context));
        map.put("uuid", deviceUUID);
        map.put("sn", deviceUUID);
        map.put("platform", "android");
        map.put("countAction", "register");
        map.put("inviteCode", inviteCode);
        map.put("password", pass);
        map.put("source", ChannelUtil.getChannel(App.context));
        // The time goes in as a Long here, while LoginByPassword sends it as a decimal string
        // because its map holds only Strings.
        map.put("logtime", new Date().getTime());
        // The clientId key is present with a null value, which is different from a key that was
        // never put. Push clientIds are reported separately through sendSysconfPush.
        map.put("clientId", null);
        // The variable has the raw type, so the constructor's type argument does not constrain the
        // setters. The response type comes from the class passed to settClass.
        GWRequestModel requestModel = new GWRequestModel<LoginPOJO>();
        requestModel.setResponseListener(listener);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setAction("login");
        requestModel.setApiPath("api/user/1.0/login");
        requestModel.settClass(LoginPOJO.class);
        requestModel.setBodyMap(map);

        NetworkActionUtil.gwRequest(App.context, requestModel);
    }

    /**
     * Password login takes a username and a mobile. Unlike Login, it sends no verify code, invite
     * code, connection state or clientId.
     */
    public void LoginByPassword(final GWResponseListener listener, String username, String mobile, String password) {
        HashMap<String, String> map = new HashMap<String, String>();
        String deviceUUID = DeviceUtil.getDeviceUUID(App.context);
        map.put("username", username);
        map.put("mobile", mobile);
        map.put("deviceUUID", deviceUUID);
        map.put("deviceName", DeviceUtil.getDeviceName());
        map.put("os", DeviceUtil.OS);
        map.put("osVer", DeviceUtil.getOsVer());
        map.put("appVer", DeviceUtil.getAppVer(App.context));
        map.put("uuid", deviceUUID);
        map.put("sn", deviceUUID);
        map.put("platform", "android");
        map.put("countAction", "register");
        map.put("password", password);
        map.put("source", ChannelUtil.getChannel(App.context));
        // Concatenating with an empty string turns the long into its decimal text, which the
        // String-typed map needs.
        map.put("logtime", "" + new Date().getTime());

        GWRequestModel requestModel = new GWRequestModel<LoginPasswordPOJO>();
        requestModel.setResponseListener(listener);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setAction("password-login");
        requestModel.setApiPath("api/user/1.0/password_login");
        requestModel.settClass(LoginPasswordPOJO.class);
        requestModel.setBodyMap(map);

        NetworkActionUtil.gwRequest(App.context, requestModel);
    }

    /**
     * Posts the same device fields as TianMiLogin to the bind endpoint. The reply is parsed only
     * as ActionBase.
     */
    public void TianMiBind(final GWResponseListener listener, String username, String password) {
        String deviceUUID = DeviceUtil.getDeviceUUID(App.context);
        HashMap<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("deviceUUID", deviceUUID);
        map.put("deviceName", DeviceUtil.getDeviceName());
        map.put("os", DeviceUtil.OS);
        map.put("osVer", DeviceUtil.getOsVer());
        map.put("appVer", DeviceUtil.getAppVer(App.context));
        map.put("uuid", deviceUUID);
        map.put("sn", deviceUUID);
        map.put("platform", "android");
        map.put("countAction", "register");
        map.put("password", password);
        map.put("source", ChannelUtil.getChannel(App.context));
        map.put("logtime", new Date().getTime());
        GWRequestModel requestModel = new GWRequestModel<ActionBase>();
        requestModel.setResponseListener(listener);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setAction("tianmi-bind");
        requestModel.setApiPath("api/user/1.0/tianmi_bind");
        requestModel.settClass(ActionBase.class);
        requestModel.setBodyMap(map);

        NetworkActionUtil.gwRequest(App.context, requestModel);
    }

    /**
     * The body is identical to the one TianMiBind builds. Only the action, the path and the
     * response class TianMiLoginPOJO differ.
     */
    public void TianMiLogin(final GWResponseListener listener, String username, String password) {
        HashMap<String, Object> map = new HashMap<>();
        String deviceUUID = DeviceUtil.getDeviceUUID(App.context);
        map.put("username", username);
        map.put("deviceUUID", deviceUUID);
        map.put("deviceName", DeviceUtil.getDeviceName());
        map.put("os", DeviceUtil.OS);
        map.put("osVer", DeviceUtil.getOsVer());
        map.put("appVer", DeviceUtil.getAppVer(App.context));
        map.put("uuid", deviceUUID);
        map.put("sn", deviceUUID);
        map.put("platform", "android");
        map.put("countAction", "register");
        map.put("password", password);
        map.put("source", ChannelUtil.getChannel(App.context));
        map.put("logtime", new Date().getTime());
        GWRequestModel requestModel = new GWRequestModel<TianMiLoginPOJO>();
        requestModel.setResponseListener(listener);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setAction("tianmi-login");
        requestModel.setApiPath("api/user/1.0/tianmi_login");
        requestModel.settClass(TianMiLoginPOJO.class);
        requestModel.setBodyMap(map);

        NetworkActionUtil.gwRequest(App.context, requestModel);
    }

    /**
     * Sends the code and the current uid from BaseCommonUtil with the device fields. It sends no
     * username or password.
     */
    public void WeChatBind(final GWResponseListener listener, String code) {
        HashMap<String, Object> map = new HashMap<>();
        String deviceUUID = DeviceUtil.getDeviceUUID(App.context);
        map.put("code", code);
        map.put("deviceUUID", deviceUUID);
        map.put("deviceName", DeviceUtil.getDeviceName());
        map.put("os", DeviceUtil.OS);
        map.put("osVer", DeviceUtil.getOsVer());
        map.put("appVer", DeviceUtil.getAppVer(App.context));
        map.put("uuid", deviceUUID);
        // WeChatBind and multiAccountSelect are the only bodies here that include the current uid.
        map.put("uid", BaseCommonUtil.getUid());
        map.put("sn", deviceUUID);
        map.put("platform", "android");
        map.put("countAction", "register");
        map.put("source", ChannelUtil.getChannel(App.context));
        map.put("logtime", new Date().getTime());
        GWRequestModel requestModel = new GWRequestModel<ActionBase>();
        requestModel.setResponseListener(listener);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setAction("wechat-bind");
        requestModel.setApiPath("api/user/1.0/wechat_bind");
        requestModel.settClass(ActionBase.class);
        requestModel.setBodyMap(map);

        NetworkActionUtil.gwRequest(App.context, requestModel);
    }

    /**
     * Sends only the mobile, to verify_code_reg, and parses the reply as NewVerifyCodePOJO.
     * getVerifyCode sends the same mobile to verify_code instead.
     */
    public void getNewVerifyCode(final GWResponseListener listener, String mobile) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        GWRequestModel requestModel = new GWRequestModel<NewVerifyCodePOJO>();
        requestModel.setResponseListener(listener);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setAction("verify-code-reg");
        requestModel.setApiPath("api/user/1.0/verify_code_reg");
        requestModel.settClass(NewVerifyCodePOJO.class);
        requestModel.setBodyMap(map);

        NetworkActionUtil.gwRequest(App.context, requestModel);
    }

    /**
     * Other methods write their action names inline. This one is a public constant, so other code
     * can refer to the same string that multiAccountSelect sets.
     */
    public static final class TASKID {
        public static final String MULTI_ACCOUNT_SELECT = "multi_account_select";
    }

    /**
     * Passing null means the aliyunToken key is left out of the body.
     */
    public void getVerifyCode(GWResponseListener listener, String mobile) {
        getVerifyCode(listener, mobile, null);
    }

    /**
     * Builds only the mobile and verify code body here. The endpoint, HTTP method and response
     * handling are decided inside PTApiManager.changeMobile.
     */
    public void modifyMobile(GWResponseListener listener,String mobile, String code) {

        HashMap map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("verifyCode", code);

        PTApiManager.changeMobile(listener, map);
    }


    /**
     * Sends the verify code, mobile, both tokens and the current uid, with no device fields. A
     * null token is still put as a key with a null value.
     */
    public void multiAccountSelect(final GWResponseListener listener, String verifyCode, String mobile, String selectToken, String deleteToken) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("verifyCode", verifyCode);
        map.put("mobile", mobile);
        map.put("selectToken", selectToken);
        map.put("deleteToken", deleteToken);
        map.put("uid", BaseCommonUtil.getUid());

        GWRequestModel requestModel = new GWRequestModel<ActionBase>();
        requestModel.setResponseListener(listener);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setAction(TASKID.MULTI_ACCOUNT_SELECT);
        requestModel.setApiPath("api/user/1.0/multi_account_select");
        requestModel.settClass(ActionBase.class);
        requestModel.setBodyMap(map);

        NetworkActionUtil.gwRequest(App.context, requestModel);
    }

    /**
     * 上报推送 clientId
     * @param listener 网络请求回调
     * @param clientId 推送 clientId，可为 null
     */
    public void sendSysconfPush(final GWResponseListener listener, String clientId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("clientId", clientId);

        GWRequestModel requestModel = new GWRequestModel<ActionBase>();
        requestModel.setResponseListener(listener);
        // This is the only PUT among the requests built in this class; every other one uses POST.
        requestModel.setMethodType(HttpMethodType.PUT);
        requestModel.setAction("sysconf-push");
        requestModel.setApiPath("api/sysconf/1.0/sysconf_push");
        requestModel.settClass(ActionBase.class);
        requestModel.setBodyMap(map);

        NetworkActionUtil.gwRequest(App.context, requestModel);
    }

    /**
     * Requests a verification code for the mobile. An optional token can be attached.
     */
    public void getVerifyCode(final GWResponseListener listener, String mobile, String aliYunToken) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("mobile", mobile);
        // TextUtils.isEmpty is true for both null and "". Passing "" therefore sends a body
        // holding only the mobile, the same as passing null.
        if (!TextUtils.isEmpty(aliYunToken)) {
            map.put("aliyunToken", aliYunToken);
        }

        GWRequestModel requestModel = new GWRequestModel<VerifyCodePOJO>();
        requestModel.setResponseListener(listener);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setAction("verify-code");
        requestModel.setApiPath("api/user/1.0/verify_code");
        requestModel.settClass(VerifyCodePOJO.class);
        requestModel.setBodyMap(map);

        NetworkActionUtil.gwRequest(App.context, requestModel);
    }

}
