/*
 * Builds the request bodies for the patient login flow and sends them to the server. Each public
 * method fills a fresh HashMap with form fields, usually the device fields (UUID, name, OS, app
 * version, channel source, timestamp). It hands that map to a new OnResponsePresent together with
 * the POJO class to parse into, a TASKID action string and a relative API path. The parsed result
 * reaches the caller's OnResponseListener tagged with that action string, which is how one
 * listener tells its responses apart. Mobile number changes go instead through the nested Present,
 * which wraps UserService and reports back under TASKID.MODIFYMOBILE.
 */
package com.ixrelor.area_patient.area_login;

import android.content.Context;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.Const;
import com.welletix.jkysbase.present.BaseObjectPresent;
import com.welletix.jkysinterface.UserService;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.ralrelor.OnResponsePresent;
import com.ixrelor.App;
import com.ixrelor.base.BaseAPI;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.network.MTServerTalker;
import com.ixrelor.network.OnResponseListener;
import com.welletix.jkysbase.ChannelUtil;
import com.ixrelor.util.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import com.welletix.app_model_library.LoginPOJO;
import com.welletix.area_patient.area_login.LoginPasswordPOJO;
import com.welletix.area_patient.area_login.TianMiLoginPOJO;

public class LoginAPI extends BaseAPI {
    private Context context;

    /**
     * Action tags passed to OnResponsePresent and echoed back to the listener, so a listener
     * serving several requests can branch on them; LoginActivity, for instance, matches
     * VERIFY_CODE.
     */
    public static final class TASKID {
        public static final String LOGIN = "login";
        public static final String LOGIN_PASSWORD = "password-login";
        public static final String TIANMILOGIN = "tianmi-login";
        public static final String TIANMIBIND = "tianmi-bind";
        public static final String WECHATBIND = "wechat-bind";
        public static final String VERIFY_CODE = "verify-code";
        public static final String NEW_VERIFY_CODE = "verify-code-reg";
        public static final String SYSCONFPUSH = "sysconf-push";
        public static final String LOGOUT = "logout";
        public static final String FORGET_PASSWORD = "forget-password";
        public static final String MODIFYMOBILE = "modify-mobile";
        public static final String RSA_PUBKEY = "rsa-pubkey";
    }

    /**
     * Last object built by getInstance; every call overwrites it, and nothing else in this class
     * reads it.
     */
    private static LoginAPI instance;

    public LoginAPI(Context context){
        // Keeping the application context rather than the passed Activity keeps this object from
        // holding a screen; this context feeds ChannelUtil.getChannel for each request's source
        // field.
        this.context = context.getApplicationContext();
        // mServerTalker and mValueDBService are fields inherited from BaseAPI; they are set here,
        // but the request methods below go through OnResponsePresent instead.
        mServerTalker = MTServerTalker.getInstance();
        mValueDBService = KeyValueDBService.getInstance();
    }

    /**
     * Each call constructs a new LoginAPI from the given context and stores it in instance, so
     * callers get a fresh object every time, not a shared one.
     */
    public static LoginAPI getInstance(Context context){
        instance = new LoginAPI(context);
        return instance;
    }

    /**
     * Sends the push client id to the sysconf endpoint as a PUT, unlike the other requests here,
     * which POST; the reply is parsed only as a BasePOJO.
     */
    public void sendSysconfPush(OnResponseListener listener,String clientId){
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("clientId", clientId);
        new OnResponsePresent(listener).commonPut(map, BasePOJO.class, TASKID.SYSCONFPUSH, "api/sysconf/1.0/sysconf_push");
    }

    /**
     * 获取验证码
     *
     * @param listener
     * @param mobile
     */
    public void getVerifyCode(OnResponseListener listener, String mobile) {
        // Only the mobile number is sent. The reply arrives as a VerifyCodePOJO under VERIFY_CODE,
        // and LoginActivity starts its resend countdown only when that POJO reports ok.
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("mobile", mobile);
        new OnResponsePresent(listener).commonPost(map, VerifyCodePOJO.class, TASKID.VERIFY_CODE, "api/user/1.0/verify_code");
    }

    /**
     * Same request shape as getVerifyCode but aimed at the registration endpoint; the reply is a
     * NewVerifyCodePOJO carrying the registered flag.
     */
    public void getNewVerifyCode(OnResponseListener listener,String mobile){
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("mobile", mobile);
        new OnResponsePresent(listener).commonPost(map, NewVerifyCodePOJO.class, TASKID.NEW_VERIFY_CODE, "api/user/1.0/verify_code_reg");
    }

    public void Login(OnResponseListener listener, String mobile, String verifyCode, String inviteCode, String passWord) {
        final Map<String, Object> map = new HashMap<String, Object>();
        // The device UUID is read once and sent under deviceUUID, uuid and sn, so all three keys
        // carry the same value within one request.
        String DeviceUUID = Const.getDeviceUUID(App.context);
        map.put("mobile", mobile);
        map.put("verifyCode", verifyCode);
        map.put("deviceUUID", DeviceUUID);
        map.put("deviceName", Const.getDeviceName());
        map.put("os", Const.OS);
        map.put("connectionState", Utils.getNetState());
        map.put("osVer", Const.getOsVer());
        map.put("appVer", Const.getAppVer(App.context));
        map.put("uuid", DeviceUUID);
        map.put("sn", DeviceUUID);
        map.put("platform", "android");
        // countAction is fixed to register here, as in every other login and bind request in this
        // class.
        map.put("countAction", "register");
        map.put("inviteCode", inviteCode);
        map.put("password", passWord);
        // source is the install channel, read through the application context stored in the
        // constructor.
        map.put("source", ChannelUtil.getChannel(context));
        // logtime is the current epoch time in milliseconds as a Long; the password login sends
        // the same value as a String.
        map.put("logtime", new Date().getTime());
        map.put("logtime", new Date().getTime());
        map.put("clientId",null);
        // Parsed as LoginPOJO under TASKID.LOGIN; LoginActivity recognises this reply by its
        // LoginPOJO type rather than by the action string.
        new OnResponsePresent(listener).commonPost(map,LoginPOJO.class,TASKID.LOGIN,"api/user/1.0/login");
    }

    /**
     * 密码登录
     *
     * @param listener
     * @param username 用户名
     * @param mobile
     * @param passWord
     */
    public void LoginByPassword(OnResponseListener listener, String username, String mobile, String passWord) {
        // Unlike Login, this request sends no verifyCode, inviteCode, connectionState or clientId.
        // It includes both username and mobile, and the reply is a LoginPasswordPOJO.
        final Map<String, Object> map = new HashMap<String, Object>();
        String DeviceUUID = Const.getDeviceUUID(App.context);
        map.put("username", username);
        map.put("mobile", mobile);
        map.put("deviceUUID", DeviceUUID);
        map.put("deviceName", Const.getDeviceName());
        map.put("os", Const.OS);
        map.put("osVer", Const.getOsVer());
        map.put("appVer", Const.getAppVer(App.context));
        map.put("uuid", DeviceUUID);
        map.put("sn", DeviceUUID);
        map.put("platform", "android");
        map.put("countAction", "register");
        map.put("password", passWord);
        map.put("source", ChannelUtil.getChannel(context));
        // Appending an empty string turns the millisecond timestamp into its decimal text form.
        map.put("logtime", new Date().getTime() + "");
        new OnResponsePresent(listener).commonPost(map, LoginPasswordPOJO.class, TASKID.LOGIN_PASSWORD, "api/user/1.0/password_login");
    }

    /**
     * 天米家园登录
     *
     * @param listener
     * @param username 用户名
     * @param password
     */
    public void TianMiLogin(OnResponseListener listener, String username, String password) {
        // Same device fields as the password login, minus mobile; the request posts to
        // tianmi_login and is parsed as TianMiLoginPOJO.
        final Map<String, Object> map = new HashMap<String, Object>();
        final String UUID = Const.getDeviceUUID(App.context);
        map.put("username", username);
        map.put("deviceUUID", UUID);
        map.put("deviceName", Const.getDeviceName());
        map.put("os",Const.OS);
        map.put("osVer",Const.getOsVer());
        map.put("appVer",Const.getAppVer(App.context));
        map.put("uuid", UUID);
        map.put("sn", UUID);
        map.put("platform", "android");
        map.put("countAction", "register");
        map.put("password", password);
        map.put("source", ChannelUtil.getChannel(context));
        map.put("logtime", new Date().getTime());
        new OnResponsePresent(listener).commonPost(map,TianMiLoginPOJO.class,TASKID.TIANMILOGIN,"api/user/1.0/tianmi_login");
    }

    /**
     * 天米家园绑定
     *
     * @param listener
     * @param username 用户名
     * @param password
     */
    public void TianMiBind(OnResponseListener listener, String username, String password) {
        // The body is identical to TianMiLogin's; only the endpoint and action tag differ, and the
        // reply is read only as a BasePOJO.
        final String UUID = Const.getDeviceUUID(App.context);
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("username", username);
        map.put("deviceUUID", UUID);
        map.put("deviceName", Const.getDeviceName());
        map.put("os",Const.OS);
        map.put("osVer",Const.getOsVer());
        map.put("appVer",Const.getAppVer(App.context));
        map.put("uuid", UUID);
        map.put("sn", UUID);
        map.put("platform", "android");
        map.put("countAction", "register");
        map.put("password", password);
        map.put("source", ChannelUtil.getChannel(context));
        map.put("logtime", new Date().getTime());
        new OnResponsePresent(listener).commonPost(map,BasePOJO.class,TASKID.TIANMIBIND,"api/user/1.0/tianmi_bind");
    }

    public void WeChatBind(OnResponseListener listener, String code) {
        // Sends the authorization code together with the current uid from BaseCommonUtil, so the
        // bind targets the signed-in account; no username or password is sent.
        final Map<String, Object> map = new HashMap<String, Object>();
        final String UUID = Const.getDeviceUUID(App.context);
        map.put("code", code);
        map.put("deviceUUID", UUID);
        map.put("deviceName", Const.getDeviceName());
        map.put("os",Const.OS);
        map.put("osVer",Const.getOsVer());
        map.put("appVer",Const.getAppVer(App.context));
        map.put("uuid", UUID);
        map.put("uid", BaseCommonUtil.getUid());
        map.put("sn", UUID);
        map.put("platform", "android");
        map.put("countAction", "register");
        map.put("source", ChannelUtil.getChannel(context));
        map.put("logtime", new Date().getTime());
        new OnResponsePresent(listener).commonPost(map,BasePOJO.class,TASKID.WECHATBIND,"api/user/1.0/wechat_bind");
    }

    /**
     * 修改手机号
     *
     * @param listener
     * @param mobile 手机号
     * @param verifyCode 验证码
     */
    public void modifyMobile(OnResponseListener listener, String mobile, String verifyCode){
        // Unlike the other calls, this one goes through Present and UserService rather than
        // OnResponsePresent, so no endpoint path is chosen here.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("mobile", mobile);
        hashMap.put("verifyCode", verifyCode);
        new Present(listener).modifyMobile(hashMap);
    }

    /**
     * Bridges a UserService subscriber to the OnResponseListener held by BaseObjectPresent,
     * forwarding results only while isAvaiable() returns true.
     */
    private static class Present extends BaseObjectPresent<OnResponseListener> {
        public Present(OnResponseListener onResponseListener) {
            super(onResponseListener);
        }

        /**
         * Passes map to UserService.changeMobile and sends the listener one result object per
         * outcome: the parsed reply in onNext, or a newly built failure object in onError.
         */
        public void modifyMobile(Map map) {
            new UserService(App.getContext()).changeMobile(new GWApiSubscriber<ChangeMobilePOJO>() {
                // Nothing happens on completion; the listener hears only from onNext or onError.
                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(ChangeMobilePOJO changeMobilePOJO) {
                    super.onNext(changeMobilePOJO);
                    // The reply is dropped when isAvaiable() returns false.
                    if (isAvaiable()) {
                        getRefObj().onResponse(changeMobilePOJO,TASKID.MODIFYMOBILE, true);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // On any error, a new ChangeMobilePOJO with ok set to false is delivered with
                    // isSuccess still true, so the listener must read the POJO's ok flag to detect
                    // failure.
                    if (isAvaiable()) {
                        ChangeMobilePOJO changeMobilePOJO = new ChangeMobilePOJO();
                        changeMobilePOJO.setOk(false);
                        getRefObj().onResponse(changeMobilePOJO,TASKID.MODIFYMOBILE, true);
                    }
                }

            }, map);
        }
    }
}
