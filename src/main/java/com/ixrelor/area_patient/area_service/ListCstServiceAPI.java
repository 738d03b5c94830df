/*
 * Provides two calls that report their results to an OnResponseListener together with a task id.
 * cstService loads the dedicated customer-service data through ConsultantServices and reports it
 * under CST_SERVICE. sendServiceOpinion posts the feedback contact, content and image URLs to the
 * feedback endpoint, with the response read as TicklingPOJO under SERVICEOPINION.
 */
package com.ixrelor.area_patient.area_service;

import android.content.Context;

import com.welletix.jkysbase.present.BaseObjectPresent;
import com.welletix.jkysinterface.ConsultantServices;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.ralrelor.OnResponsePresent;
import com.ixrelor.base.BaseAPI;
import com.ixrelor.network.OnResponseListener;

import java.util.HashMap;
import java.util.List;

public class ListCstServiceAPI extends BaseAPI {
    private static ListCstServiceAPI sInstance;

    public ListCstServiceAPI(Context context) {
        super(context);
    }

    /**
     * Builds a new instance on every call and overwrites sInstance with it.
     */
    public static ListCstServiceAPI getInstance(Context context) {
        sInstance = new ListCstServiceAPI(context);
        return sInstance;
    }

    /**
     * 获取专属客服
     *
     * @param listener
     */
    public void cstService(OnResponseListener listener){
        Present present = new Present(listener);
        present.getCstService();
    }

    /**
     * 意见功能
     * @param listener
     * @param userContact
     * @param content
     */
    public void sendServiceOpinion(OnResponseListener listener ,String userContact , String content, List<String> upimg){
        HashMap<String,Object> params = new HashMap<>();
        params.put("userContact", userContact);
        params.put("content", content);
        // The image list is sent as it was passed in; PublishFeedbackManager may pass entries that
        // are null.
        params.put("images", upimg);
        OnResponsePresent present = new OnResponsePresent(listener);
        present.commonPost(params, TicklingPOJO.class, TASKID.SERVICEOPINION, "api/feedback/1.0/feedback");
    }

    /**
     * taskId 定义区
     */
    public final static class TASKID {

        public final static String CST_SERVICE = "list-cstService";
        public final static String SERVICEOPINION = "feedback";
    }

    private static class Present extends BaseObjectPresent<OnResponseListener>{

        public Present(OnResponseListener onResponseListener) {
            super(onResponseListener);
        }

        public void getCstService(){
            ConsultantServices.getListCstService(new GWApiSubscriber<CstServicePOJO>() {
                @Override
                public void onCompleted() {

                }
                @Override
                public void onNext(CstServicePOJO cstServicePOJO) {
                    // Delivery is skipped when isAvaiable() reports false.
                    if (!isAvaiable()) return;
                    getRefObj().onResponse(cstServicePOJO, TASKID.CST_SERVICE, true);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // On failure the listener still gets a CstServicePOJO, with ok set to false
                    // and the same task id, so success and failure arrive through one callback.
                    CstServicePOJO cstServicePOJO = new CstServicePOJO();
                    cstServicePOJO.setOk(false);
                    if (!isAvaiable()) return;
                    getRefObj().onResponse(cstServicePOJO, TASKID.CST_SERVICE, true);
                }
            });
        }
    }
}
