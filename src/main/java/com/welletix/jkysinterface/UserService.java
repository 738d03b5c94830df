/*
 * Wraps the user account gateway calls. The constructor builds one InUserService proxy from
 * RetrofitUtil. Each public method adds the common parameters and headers from ActionUtil, calls
 * the proxy for an Observable, and passes it with the Subscriber to NetworkController.gwApiCall.
 * Requests are built in two ways: forget_password fills a request bean and converts it to a
 * JsonObject, while the other methods give the caller's own Map to ActionUtil and then send that
 * same map as the body or as the query.
 */
package com.welletix.jkysinterface;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welletix.data.SampleUserData;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysinterface.model.req.ForgetPasswordReq;
import com.welletix.jkysinterface.utils.ActionUtil;
import com.welletix.jkysnetwork.NetworkController;
import com.welletix.jkysnetwork.model.ResponseResult;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.jkysnetwork.utils.RetrofitUtil;
import com.ixrelor.area_patient.area_login.ChangeMobilePOJO;
import com.ixrelor.area_patient.area_mine.MyCoinPOJO;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.Subscriber;

public class UserService {
    private Context context;
    private InUserService inUserService;

    public UserService(Context context) {
        this.context = context;
        inUserService = new RetrofitUtil(context).getGWRetrofit().create(InUserService.class);
    }

    //改密码
    public void forget_password(Subscriber<ActionBase> subscriber, String mobile,
                                String verifyCode, String newPassword){
        ForgetPasswordReq forgetPasswordReq = new ForgetPasswordReq();
        // The common body fields are set first and the call-specific ones after, so these setters
        // win if ActionUtil filled the same fields.
        ActionUtil.setCommonRequestBody(forgetPasswordReq);
        forgetPasswordReq.setClientType(2);
        forgetPasswordReq.setMobile(mobile);
        forgetPasswordReq.setVerifyCode(verifyCode);
        forgetPasswordReq.setNewPassword(newPassword);
        //包装 head 和 body
        JsonObject reqData = new JsonParser().parse(GsonUtil.getGson().toJson(forgetPasswordReq)).getAsJsonObject();
        // The action name for this call goes in a header map built at run time, not in a fixed
        // @Headers annotation.
        HashMap<String,String> headerMap = ActionUtil.getCommonHeaderMapTwo(context, "forget-password");

        NetworkController.getInstance(context).gwApiCall(subscriber, inUserService.forget_password(headerMap, reqData));
    }

    //判断是否最新版
    public void is_new_version(Subscriber<SampleUserData> subscriber){
        // A GET with only the common query parameters; the ACTION header comes from the annotation
        // on get_is_new_version.
        NetworkController.getInstance(context).gwApiCall(subscriber, inUserService.get_is_new_version(ActionUtil.getCommon_CHR_UID_QueryMap()));
    }


   // patient
    //更换手机号
    public void changeMobile(GWApiSubscriber<ChangeMobilePOJO> subscriber, Map map) {
        // The caller's map itself is passed to ActionUtil and then sent as the POST body, so
        // whatever ActionUtil does to it is what the server receives.
        ActionUtil.addCLT_UID(map);
        NetworkController.getInstance(context).gwApiCall(subscriber,
                inUserService.modify_mobile(map));
    }

    //修改密码
    public void modifyPassword(GWApiSubscriber<ActionBase> subscriber, Map<String, Object> bodyMap){
        ActionUtil.addCLT_UID_clienttype(bodyMap);
        // This request carries the fixed ACTION header from the annotation plus the app-version
        // and client-info headers built at run time.
        NetworkController.getInstance(context).gwApiCall(subscriber,
                inUserService.modify_password(ActionUtil.getCommonHeaderMap_APPVersion_ClientInfo(),bodyMap));
    }

    public void getMyCoinBill(GWApiSubscriber<MyCoinPOJO> subscriber, Map<String, String> map) {
        // For this GET the map goes out as query parameters, not as a body, after it has been
        // given to ActionUtil.
        ActionUtil.addCLT_UID_clienttype(map);
        NetworkController.getInstance(context).gwApiCall(subscriber,
                inUserService.getMyCoinBill(map,ActionUtil.getCommonHeaderMap_APPVersion_ClientInfo()));
    }

    /**
     * ----------------------------- interface -----------------------------------
     */
    public interface InUserService{
        @POST("api/user/1.0/forget_password")
        Observable<ResponseResult<ActionBase>> forget_password(@HeaderMap Map<String, String> headerMap, @Body JsonObject jsonObject);

        ///api/index/1.0/is_new_version
        @Headers("ACTION:is-new-version")
        @GET("api/index/1.0/is_new_version")
        Observable<ResponseResult<SampleUserData>> get_is_new_version(@QueryMap HashMap<String, String> queryMap);


        // patient

        //修改手机
        @Headers("ACTION:modify-mobile")
        @POST("api/user/1.0/modify_mobile")
        public Observable<ResponseResult<ChangeMobilePOJO>> modify_mobile(@Body Map<String, Object> bodyMap);

        //修改密码
        @Headers("ACTION:modify-password")
        @POST("api/user/1.0/modify_password")
        public Observable<ResponseResult<ActionBase>> modify_password(@HeaderMap Map<String,String> headerMap, @Body Map<String, Object> bodyMap);

        @GET("api/myinfo/1.0/mycoin_bill_20")
        @Headers("ACTION: mycoin-bill-20")
        public Observable<ResponseResult<MyCoinPOJO>> getMyCoinBill(@QueryMap Map<String, String> map,@HeaderMap Map<String,String> headerMap);
    }
}
