/*
 * Client for critical-value endpoints on the medical service. Each public method builds a request
 * through MedicalUtil, converts it to a JSON object with Gson, passes the Retrofit Observable
 * through MedicalUtil.commonCodeHandle and subscribes the caller through NetworkController.
 */
package com.welletix.jkysapi;

import com.google.gson.JsonObject;
import com.welletix.jkysapi.model.req.MedicalReq;
import com.welletix.jkysapi.model.resp.ExpiredWarningValueRespBody;
import com.welletix.jkysapi.model.resp.MedicalResp;
import com.welletix.jkysapi.model.resp.WarningValueListRespBody;
import com.welletix.jkysapi.util.MedicalUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysnetwork.NetworkController;
import com.welletix.jkysnetwork.utils.RetrofitUtil;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;
import rx.Subscriber;

/**
 * 功能描述：危急值服务
 * </br>
 */
public class WarningValueService {
    private MedicalUtil medicalUtil;

    /**
     * Built in a field initializer, so ApiGlobal.setContext must come before construction or
     * ApiGlobal.getContext throws. The base URL is read at that moment; later setMedicalBaseUrl
     * calls do not affect an existing instance.
     */
    private InWarningValueService inWarnService = new RetrofitUtil(ApiGlobal.getContext()).getRetrofit(ApiGlobal.getMedicalBaseUrl()).create(InWarningValueService.class);

    public WarningValueService() {
        medicalUtil = new MedicalUtil();
    }

    /**
     * 待处理的危急值
     * @param subscriber
     */
    public void expired(Subscriber<MedicalResp<ExpiredWarningValueRespBody>> subscriber) {
        // The request is built with a null argument, so it carries only what getReqOne puts in by
        // default.
        MedicalReq req = medicalUtil.getReqOne(null);
        // The Observable is left raw after commonCodeHandle, so the subscriber's generic type is
        // not checked against it by the compiler.
        Observable observable = medicalUtil.commonCodeHandle(inWarnService.expired(GsonUtil.toJsonObject(req)));
        NetworkController.getInstance(ApiGlobal.getContext()).apiCall(subscriber, observable);
    }

    /**
     * 所有已标记“已处理”的危急值
     * @param subscriber
     */
    public void expiredTreated(Subscriber<MedicalResp<Object>> subscriber) {
        MedicalReq req = medicalUtil.getReqOne(null);
        Observable observable = medicalUtil.commonCodeHandle(inWarnService.expiredTreated(GsonUtil.toJsonObject(req)));
        NetworkController.getInstance(ApiGlobal.getContext()).apiCall(subscriber, observable);
    }

    /**
     * Paths are relative to the medical base URL; each endpoint takes the whole request as a JSON
     * body and returns a MedicalResp.
     */
    public interface InWarningValueService {
        @POST("warn/v2/list")
        Observable<MedicalResp<WarningValueListRespBody>> list(@Body JsonObject body);

        @POST("warn/v2/treated")
        Observable<MedicalResp<Object>> treated(@Body JsonObject body);

        @POST("warn/v2/expired")
        Observable<MedicalResp<ExpiredWarningValueRespBody>> expired(@Body JsonObject body);

        @POST("warn/v2/expired/treated")
        Observable<MedicalResp<Object>> expiredTreated(@Body JsonObject body);

    }
}
