/*
 * Builds and sends the app-upgrade version check through NetworkActionUtil.gwRequest, and the
 * response is parsed as ValidationAppverPOJO and passed to the caller's listener. One lazily
 * created AppAPI instance serves all callers. getValidationAppVer chooses the endpoint, HTTP
 * method and parameters from the global BaseCommonUtil.APP_TYPE.
 */
package com.welletix.jkysupgrade.network;

import android.content.Context;

import com.welletix.action.NetworkActionUtil;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.upgrade.model.ValidationAppverPOJO;

import java.util.HashMap;
import java.util.Map;

public class AppAPI {
    private static AppAPI instance;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static AppAPI getInstance(){
        if (instance == null){
            instance = new AppAPI();
        }
        return instance;
    }

    /**
     * 获取app升级信息接口
     * @param context
     * @param gwResponseListener
     * @param appver
     */
    public void getValidationAppVer(Context context, GWResponseListener gwResponseListener, String appver){
        final GWRequestModel gwRequestModel = new GWRequestModel<>();
        gwRequestModel.setResponseListener(gwResponseListener);
        gwRequestModel.settClass(ValidationAppverPOJO.class);
        gwRequestModel.setAction("validation-appver");
        // The patient app sends the version as a GET query. The doctor and prescription apps POST
        // a body to the same dt_validation_appver path, and the prescription app also adds appType
        // 3. If APP_TYPE matches none of the three, the request is sent with only the listener,
        // result class and action set.
        if (BaseCommonUtil.APP_TYPE == BaseCommonUtil.APP_TYPE_PATIENT){
            Map<String,String> queryMap = new HashMap<>();
            queryMap.put("appVer",appver);
            gwRequestModel.setMethodType(HttpMethodType.GET);
            gwRequestModel.setApiPath("api/index/1.0/validation_appver");
            gwRequestModel.setQueryMap(queryMap);
        }else if(BaseCommonUtil.APP_TYPE == BaseCommonUtil.APP_TYPE_DORCTOR){
            Map<String,Object> bodyMap = new HashMap<>();
            bodyMap.put("appVer",appver);
            bodyMap.put("platform","android");
            gwRequestModel.setMethodType(HttpMethodType.POST);
            gwRequestModel.setApiPath("api/sysconf/1.0/dt_validation_appver");
            gwRequestModel.setBodyMap(bodyMap);
        }else if (BaseCommonUtil.APP_TYPE == BaseCommonUtil.APP_TYPE_PRESCRIPTION){
            Map<String,Object> bodyMap = new HashMap<>();
            bodyMap.put("appVer",appver);
            bodyMap.put("platform","android");
            bodyMap.put("appType",3);
            gwRequestModel.setMethodType(HttpMethodType.POST);
            gwRequestModel.setApiPath("api/sysconf/1.0/dt_validation_appver");
            gwRequestModel.setBodyMap(bodyMap);
        }
        NetworkActionUtil.gwRequest(context,gwRequestModel);
    }
}
