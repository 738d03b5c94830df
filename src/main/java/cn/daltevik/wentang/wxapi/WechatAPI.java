/*
 * Builds gateway requests for WeChat login and for exchanging a code for a token, and sends them
 * with NetworkActionUtil.gwRequest on App.context. Results come back asynchronously through the
 * caller's GWResponseListener. Each method fills a body map, then sets POST, an action name, an
 * API path and the class the response is parsed into.
 */
package cn.daltevik.wentang.wxapi;

import com.welletix.action.NetworkActionUtil;
import com.welletix.jkysbase.ChannelUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.ixrelor.App;
import com.dorreza.model.WechatTokenPOJOResult;

import java.util.Date;
import java.util.HashMap;

public class WechatAPI {
    private static WechatAPI instance;

    public static WechatAPI getInstance() {
        instance = new WechatAPI();
        return instance;
    }

    /**
     * Sends the openid together with device and app details. The response is parsed into
     * WechatPOJO.
     */
    public void Login(GWResponseListener responseListener, String openid) {
        HashMap<String, Object> params = new HashMap<>();
        // A single device UUID fills deviceUUID, uuid and sn, so all three carry the same value.
        String uuid = DeviceUtil.getDeviceUUID(App.context);
        params.put("openid", openid);
        params.put("deviceUUID", uuid);
        params.put("deviceName", DeviceUtil.getDeviceName());
        params.put("os", DeviceUtil.OS);
        params.put("osVer", DeviceUtil.getOsVer());
        params.put("appVer", DeviceUtil.getAppVer(App.context));
        params.put("uuid", uuid);
        params.put("sn", uuid);
        params.put("platform", "android");
        params.put("countAction", "register");
        // The source field is the install channel.
        params.put("source", ChannelUtil.getChannel(App.context));
        // The login time is in epoch milliseconds.
        params.put("logtime", new Date().getTime());
        GWRequestModel<WechatPOJO> model = new GWRequestModel<>();
        model.setResponseListener(responseListener);
        model.setMethodType(HttpMethodType.POST);
        model.setAction("wechat");
        model.setApiPath("api/user/1.0/wechat");
        model.settClass(WechatPOJO.class);
        model.setBodyMap(params);
        NetworkActionUtil.gwRequest(App.context, model);
    }

    /** Exchanges the code of a WeChat authorization for the user's token (WechatTokenPOJOResult). */
    public void getToken(GWResponseListener responseListener, String code) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", code);
        GWRequestModel<WechatTokenPOJOResult> model = new GWRequestModel<>();
        model.setResponseListener(responseListener);
        model.setMethodType(HttpMethodType.POST);
        model.setAction("wechat-token");
        model.setApiPath("api/user/1.0/wechat_token");
        model.settClass(WechatTokenPOJOResult.class);
        model.setBodyMap(params);
        NetworkActionUtil.gwRequest(App.context, model);
    }

    public static final class TASKID {
    }
}
