/*
 * Wraps two patient profile endpoints: clt_myinfo reads the profile with a GET, and
 * clt_edit_myinfo sends an edited profile as a JSON POST body. Both hand the Retrofit Observable
 * and the caller's subscriber to NetworkController.gwApiCall, using the context given at
 * construction.
 */
package com.welletix.jkysinterface;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysinterface.model.req.EditMyInfoReq;
import com.welletix.jkysinterface.model.resp.pt.MyInfoPOJO;
import com.welletix.jkysinterface.utils.ActionUtil;
import com.welletix.jkysnetwork.NetworkController;
import com.welletix.jkysnetwork.model.ResponseResult;
import com.welletix.jkysnetwork.utils.RetrofitUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.Subscriber;

public class MyInfoService {
    private Context context;
    private InMyInfoService inMyInfoService;

    public MyInfoService(Context context) {
        this.context = context;
        // The proxy is built once per MyInfoService and reused by both methods.
        inMyInfoService = new RetrofitUtil(context).getGWRetrofit().create(InMyInfoService.class);
    }

    //患者-查看
    public void clt_myinfo(Subscriber<MyInfoPOJO> subscriber) {
        HashMap<String, String> queryMap = ActionUtil.getCommon_CHR_UID_QueryMap();
        // os is fixed at 2 for this call, on top of the common parameters.
        queryMap.put("os", "2");

        // The interface method has no ACTION header of its own, so headers for this call come only
        // from this map.
        HashMap<String,String> headerMap = ActionUtil.getCommonHeaderMapOne(context, "clt-myinfo");

        NetworkController.getInstance(context).gwApiCall(subscriber, inMyInfoService.clt_myinfo(headerMap,queryMap));
    }

    //患者-编辑
    public void clt_edit_myinfo(Subscriber<ActionBase> subscriber, EditMyInfoReq editMyInfoReq) {
        // Modifies the caller's request object in place. chr and uid are overwritten, so any
        // values the caller set there are replaced.
        editMyInfoReq.setChr("clt");
        editMyInfoReq.setUid(String.valueOf(BaseCommonUtil.getUid()));
        // Serialised after the two setters, so the JSON body includes the chr and uid just set.
        JsonObject reqData = new JsonParser().parse(GsonUtil.getGson().toJson(editMyInfoReq)).getAsJsonObject();

        NetworkController.getInstance(context).gwApiCall(subscriber, inMyInfoService.clt_edit_myinfo("clt-edit-myinfo",reqData));
    }


    public interface InMyInfoService{
        @GET("api/myinfo/1.0/clt_myinfo")
        Observable<ResponseResult<MyInfoPOJO>> clt_myinfo(@HeaderMap Map<String, String> header,@QueryMap Map<String, String> params);

        @POST("api/myinfo/1.0/clt_edit_myinfo")
        Observable<ResponseResult<ActionBase>> clt_edit_myinfo(@Header("ACTION") String action, @Body JsonObject req);
    }
}
