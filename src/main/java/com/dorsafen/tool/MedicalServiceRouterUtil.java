/*
 * Static helpers that reach user-info, login, alarm, intent and network features through a router
 * by provider, action and method name instead of direct calls. Each helper hands over its
 * arguments as an Object array and, where needed, casts the router's result. Some helpers print
 * errors and return a fallback, some print and rethrow, and the rest let exceptions propagate.
 */
package com.dorsafen.tool;

import android.app.Activity;
import android.content.Intent;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.model.ActionBase;
import com.welletix.model.MyInfo;
import com.welletix.model.PTMyInfoPOJO;
import com.welletix.tools.RouterCommonUtil;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.RouterRequestUtil;

import java.util.HashMap;
import java.util.Map;

public class MedicalServiceRouterUtil {
    /**
     * Returns the login action's boolean result. If routing or the cast fails, it returns true.
     */
    public static boolean checkAndShowLogin(Activity target) {
        try {
            return ((Boolean) RouterCommonUtil.getResult("MainProvider", "LoginAction", "showLoginActivity", new Object[]{target}).getResult()).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    @SuppressWarnings("unchecked")
    public static void clt_edit_myinfo(GWResponseListener responseListner, MyInfo info) throws Exception {
        Map paramsMap = new HashMap();
        Map myinfo = new HashMap();
        myinfo.put("name", info.getName());
        paramsMap.put("myinfo", myinfo);
        GWRequestModel<ActionBase> model = new GWRequestModel<>();
        model.setResponseListener(responseListner);
        model.setMethodType(HttpMethodType.POST);
        model.setAction("clt-edit-myinfo");
        model.setApiPath("api/myinfo/1.0/clt_edit_myinfo");
        model.settClass(ActionBase.class);
        model.setBodyMap(paramsMap);
        try {
            LocalRouter.getInstance(MaApplication.getMaApplication()).route(BaseCommonUtil.context, RouterRequestUtil.obtain(BaseCommonUtil.context).domain(BaseCommonUtil.demain).provider("network").action("gwRequest").reqeustObject(model));
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Passes a request model holding only the listener. The response is delivered to that listener
     * rather than returned.
     */
    public static void clt_myinfo(GWResponseListener responseListner) throws Exception {
        GWRequestModel<MyInfo> model = new GWRequestModel<>();
        model.setResponseListener(responseListner);
        RouterCommonUtil.getResult("userinfo", "UserInfoNetAction", "clt_myinfo", new Object[]{model});
    }

    public static String getDiseaseName() throws Exception {
        return (String) RouterCommonUtil.getResult("userinfo", "UserInfoAction", "getDiseaseName", (Object[]) null).getResult();
    }

    public static PTMyInfoPOJO getMyinfo() throws Exception {
        return (PTMyInfoPOJO) RouterCommonUtil.getResult("userinfo", "UserInfoAction", "getPTMyInfo").getResult();
    }

    /**
     * Sends targetStr and param as a map under the keys "targetstr" and "param". Returns null if
     * routing or the cast fails.
     */
    public static Intent getTargetIntent(Activity context, String targetStr, String param) {
        Map map = new HashMap();
        map.put("targetstr", targetStr);
        map.put("param", param);
        try {
            return (Intent) RouterCommonUtil.getResult("MainProvider", "IntentUtilAction", "getIntent", new Object[]{context, map}).getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void putDiseaseName(String name) throws Exception {
        RouterCommonUtil.getResult("userinfo", "UserInfoAction", "putDiseaseName", new Object[]{name});
    }

    /**
     * Errors are printed and swallowed, so callers get no signal of failure.
     */
    public static void saveAlarmFromNet() {
        try {
            RouterCommonUtil.getResult("MainProvider", "AlarmAction", "saveMyAlarmsFroNet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveMyInfo(PTMyInfoPOJO myinfo) throws Exception {
        RouterCommonUtil.getResult("userinfo", "UserInfoAction", "savePTMyinfo", new Object[]{myinfo});
    }

    public static void saveMyInfoFromNet() throws Exception {
        RouterCommonUtil.getResult("userinfo", "UserInfoAction", "savePTMyInfoFromNet", new Object[0]);
    }
}
