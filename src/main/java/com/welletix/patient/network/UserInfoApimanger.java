/*
 * Builds and sends requests that read and edit the user's profile. Each public method fills a
 * GWRequestModel with a listener, an HTTP method, a PTAction action, a PTApi path, a response
 * class and either a query map or a body map. It then passes the model to gwRequest, which routes
 * it through LocalRouter to the network provider's gwRequest action using the shared
 * BaseCommonUtil context. The three edit variants all post to the same clt_edit_myinfo endpoint
 * under a myinfo key; they differ only in what that key holds.
 */
package com.welletix.patient.network;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.model.ActionBase;
import com.welletix.model.MyInfo;
import com.welletix.model.PTMyInfoPOJO;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.RouterRequestUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UserInfoApimanger {
    // 编辑资料（昵称置空，不提交昵称）
    public static void clt_edit_myinfo_for_social(GWResponseListener listener, MyInfo myinfo) {
        HashMap<String, Object> params = new HashMap<>();
        // Clears the nickname on the caller's own MyInfo object, so the caller still sees the
        // change after this returns.
        myinfo.setNickname(null);
        String json = GsonUtil.keepNumbertypeGson.toJson(myinfo);
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
        // Copies the parsed fields into a map of JsonElement values, so the body holds the JSON
        // form of MyInfo rather than the object itself.
        HashMap<String, Object> jsonMap = new HashMap<>();
        Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
        for (Map.Entry<String, JsonElement> obj : entrySet) {
            jsonMap.put(obj.getKey(), obj.getValue());
        }
        params.put("myinfo", jsonMap);

        GWRequestModel<ActionBase> request = new GWRequestModel<ActionBase>();
        request.setResponseListener(listener);
        request.setMethodType(HttpMethodType.POST);
        request.setAction(PTAction.CLT_EDIT_MYINFO_ACTION);
        request.setApiPath(PTApi.CLT_EDIT_MYINFO_PATH);
        request.settClass(ActionBase.class);
        request.setBodyMap(params);

        gwRequest(BaseCommonUtil.context, request);
    }

    public static void clt_edit_myinfo(GWResponseListener listener, MyInfo myinfo) {
        HashMap<String, Object> params = new HashMap<>();
        // Unlike the social variant, this puts the MyInfo object in as it is, nickname included.
        params.put("myinfo", myinfo);

        GWRequestModel<ActionBase> request = new GWRequestModel<ActionBase>();
        request.setResponseListener(listener);
        request.setMethodType(HttpMethodType.POST);
        request.setAction(PTAction.CLT_EDIT_MYINFO_ACTION);
        request.setApiPath(PTApi.CLT_EDIT_MYINFO_PATH);
        request.settClass(ActionBase.class);
        request.setBodyMap(params);

        gwRequest(BaseCommonUtil.context, request);
    }

    //获取我的档案
    public static void clt_myinfo(GWResponseListener listener) {
        // Sends a fixed os value as a query parameter with the GET.
        HashMap<String, String> params = new HashMap<>();
        params.put("os", "2");
        GWRequestModel<PTMyInfoPOJO> request = new GWRequestModel<PTMyInfoPOJO>();
        request.setResponseListener(listener);
        request.setMethodType(HttpMethodType.GET);
        request.setAction(PTAction.CLT_MYINFO_ACTION);
        request.setApiPath(PTApi.CLT_MYINFO_PATH);
        // The response is read as PTMyInfoPOJO, while the edit calls read ActionBase.
        request.settClass(PTMyInfoPOJO.class);
        request.setQueryMap(params);

        gwRequest(BaseCommonUtil.context, request);
    }

    private static void gwRequest(Context context, GWRequestModel requestModel){
        try {
            LocalRouter.getInstance(MaApplication.getMaApplication()).route(context, RouterRequestUtil.obtain(context)
                    .domain(BaseCommonUtil.demain)
                    .provider("network")
                    .action("gwRequest")
                    .reqeustObject(requestModel));
        } catch (Exception e) {
            // Routing failures are only printed. Nothing here calls the listener, so the caller
            // gets no callback in that case.
            e.printStackTrace();
        }
    }


    // 只编辑昵称，无更多信息
    public static void onlyEditNickName(GWResponseListener listener, String nickname) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> myInfoMap = new HashMap<>();
        // Sends only the nickname key; a null nickname still goes into the map.
        myInfoMap.put("nickname", nickname);
        params.put("myinfo", myInfoMap);

        GWRequestModel<ActionBase> request = new GWRequestModel<ActionBase>();
        request.setResponseListener(listener);
        request.setMethodType(HttpMethodType.POST);
        request.setAction(PTAction.CLT_EDIT_MYINFO_ACTION);
        request.setApiPath(PTApi.CLT_EDIT_MYINFO_PATH);
        request.settClass(ActionBase.class);
        request.setBodyMap(params);

        gwRequest(BaseCommonUtil.context, request);
    }
}
