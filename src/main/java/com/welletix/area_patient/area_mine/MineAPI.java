/*
 * Network calls for the "mine" area, shared through a lazily created singleton. Each method passes
 * results to the GWResponseListener it is given. Some build a GWRequestModel themselves, setting
 * HTTP method, action, API path, optional body and the class the response is parsed into. They
 * then dispatch it with NetworkActionUtil.gwRequest on App.context. Others delegate to
 * PTApiManager. No method returns a value, and the object keeps no state besides the singleton.
 */
package com.welletix.area_patient.area_mine;

import com.welletix.action.NetworkActionUtil;
import com.welletix.area_patient.entity.Alarm;
import com.welletix.bean.MyCodeResponse;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.model.ActionBase;
import com.welletix.patient.network.PTApiManager;
import com.dorsafen.tool.DiabeteSugarStateUtil;
import com.dorreza.LoginHelper;
import com.ixrelor.App;

import java.util.HashMap;

public class MineAPI {

    private static MineAPI sInstance;

    /**
     * Built on the first call; every later call returns that same object.
     */
    public static MineAPI getInstance() {
        if (sInstance == null) {
            sInstance = new MineAPI();
        }
        return sInstance;
    }

    /**
     * 设置血糖控制目标
     */
    public void uploadTarget(GWResponseListener responseListener, GlucoseLimitsPOJO.GlucoseLimits glucoseLimits) {
        HashMap<String, Object> map = new HashMap<>();
        // Example: preLow 4.4, preHigh 7.0 and postHigh 10.0 give the body {"glucose-limits":
        // {"preLow":4.4, "preHigh":7.0, "postHigh":10.0}}, with post1High added beside them only
        // when isshow11() is true.
        HashMap<String, Double> limitsMap = new HashMap<>();
        limitsMap.put("preLow", glucoseLimits.getPreLow());
        limitsMap.put("preHigh", glucoseLimits.getPreHigh());
        limitsMap.put("postHigh", glucoseLimits.getPostHigh());
        if (DiabeteSugarStateUtil.isshow11()) {
            limitsMap.put("post1High", glucoseLimits.getPost1High());
        }
        map.put("glucose-limits", limitsMap);
        GWRequestModel gw_config = new GWRequestModel<>();
        gw_config.setResponseListener(responseListener);
        gw_config.setMethodType(HttpMethodType.PUT);
        gw_config.setAction("set-glucose-limits");
        gw_config.setApiPath("api/bloodsugar/1.0/set_glucose_limits");
        gw_config.setBodyMap(map);
        // The reply is parsed into ActionBase itself, not into a subclass carrying limits data.
        gw_config.settClass(ActionBase.class);
        NetworkActionUtil.gwRequest(App.context, gw_config);
    }

    /**
     * 修改密码
     */
    public void modifyPassword(GWResponseListener listener, String newPassword) {
        HashMap<String, Object> bodyMap = new HashMap<>();
        // The password goes into the body under newPassword as given; nothing here checks its
        // length or content.
        bodyMap.put("newPassword", newPassword);
        PTApiManager.modifyPassword(listener, bodyMap);
    }

    /**
     * 提醒服务-编辑提醒
     */
    public void editAlarm(final GWResponseListener listener, Alarm alarm) {
        // Alarm.convert2Rest supplies the payload, so the request shape is decided there, not
        // here.
        PTApiManager.edit_alarm(listener, alarm.convert2Rest());
    }

    /**
     * 我的-查询糖像币账单
     *
     * @param bId  [可选参数]:
     * @param size [必须参数]:
     */
    public void getCoinBills(GWResponseListener listener, Long bId, int size) {
        HashMap params = new HashMap<>();
        // Both values travel as strings: size 20 becomes "20", and a bId of 1234 becomes "1234".
        params.put("size", "" + size);
        // With a null bId the key is left out entirely rather than sent empty.
        if (bId != null) {
            String tempId = "0";
            if (bId != null)
                tempId = "" + bId;
            params.put("bId", "" + tempId);
        }
        PTApiManager.getMyCoinBill(listener, params);
    }

    /**
     * 点击绑定邀请码
     */
    public void changeInViteCode(GWResponseListener responseListener, String referer) {
        HashMap<String, Object> bodyMap = new HashMap<>();
        // Sent by POST with only the referer in the body; the reply is parsed as ActionBase.
        bodyMap.put("referer", referer);
        GWRequestModel gw_config_change = new GWRequestModel<>();
        gw_config_change.setResponseListener(responseListener);
        gw_config_change.setMethodType(HttpMethodType.POST);
        gw_config_change.setAction("change-code");
        gw_config_change.setApiPath("api/user/1.0/change_code");
        gw_config_change.settClass(ActionBase.class);
        gw_config_change.setBodyMap(bodyMap);
        NetworkActionUtil.gwRequest(App.context, gw_config_change);
    }

    /**
     * 我的-查询邀请码的状态
     */
    public void queyMyCodeState(GWResponseListener listener) {
        GWRequestModel gw_config = new GWRequestModel<>();
        gw_config.setResponseListener(listener);
        gw_config.setMethodType(HttpMethodType.GET);
        gw_config.setAction("my-code");
        gw_config.setApiPath("api/user/1.0/my_code");
        // GET with no body; the reply is parsed into MyCodeResponse.
        gw_config.settClass(MyCodeResponse.class);
        NetworkActionUtil.gwRequest(App.context, gw_config);
    }

    /**
     * 商城接口
     */
    public void getMyShopInfo(GWResponseListener responseListener) {

        // Visitors get no request at all, so the listener is never called back for them.
        if (LoginHelper.getInstance().isVisitor())
            return;
        //初始化
        GWRequestModel gw_config = new GWRequestModel<>();
        //设置参数
        gw_config.setResponseListener(responseListener);
        gw_config.setMethodType(HttpMethodType.GET);
        gw_config.setAction("my-info");
        gw_config.setApiPath("api/myinfo/1.0/my_info");
        gw_config.settClass(MyInfoShopPOJO.class);
        //进行请求
        NetworkActionUtil.gwRequest(App.context, gw_config);
    }


}
