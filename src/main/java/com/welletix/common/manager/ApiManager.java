/*
 * Static helpers that send requests to the app's API gateway and report each answer to the
 * caller's listener. Four of them fill a GWRequestModel with the listener, HTTP method, action
 * name, API path, response class and either query or body parameters, then hand it to
 * NetworkActionUtil.gwRequest with App.context. The BasePOJO overload of getVoiceCode goes through
 * PtLIstenerPresent.commonPost instead. The consultant search goes through ConsultantServices with
 * a subscriber that turns success and error into processResult calls.
 */
package com.welletix.common.manager;

import com.welletix.action.NetworkActionUtil;
import com.welletix.activity.main.OrderListResponse;
import com.welletix.bean.GiftListResponse;
import com.welletix.bean.MsgInfoIdQueryData;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysinterface.ConsultantServices;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.model.ActionBase;
import com.welletix.network.PtListener;
import com.ixrelor.area_patient.area_clinic.DoctorListResponse;
import com.ixrelor.App;
import com.ixrelor.base.BasePOJO;
import com.ralrelor.PtLIstenerPresent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ApiManager {

    /**
     * POSTs a body asking for up to 100 gifts with orderField and orderSort both "2"; filedValue
     * is added only when it is non-null, so a null leaves the key out of the body.
     */
    public static void getGiftList(GWResponseListener gwResponseListener, String filedValue) {

        Map<String, Object> map = new HashMap<>();
        map.put("orderField", "2");
        map.put("orderSort", "2");
        map.put("pageSize", "100");
        if(filedValue != null){
            map.put("filedValue", filedValue == null ? "0" : filedValue);
        }

        GWRequestModel<GiftListResponse> gwRequestModel = new GWRequestModel<GiftListResponse>();
        gwRequestModel.setResponseListener(gwResponseListener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setAction("store_giftList");
        gwRequestModel.setApiPath("api/promotion/1.0/store_giftList");
        gwRequestModel.settClass(GiftListResponse.class);
        gwRequestModel.setBodyMap(map);
        NetworkActionUtil.gwRequest(App.context,gwRequestModel);
    }

    /**
     * Sends pushId as a GET query parameter in decimal text, so 1024 becomes "1024", and expects a
     * MsgInfoIdQueryData answer.
     */
    public static void getMsgINfoId(long pushId, GWResponseListener gwResponseListener) {
        Map<String, String> map = new HashMap<>();
        map.put("pushId", String.valueOf(pushId));

        GWRequestModel<MsgInfoIdQueryData> gwRequestModel = new GWRequestModel<MsgInfoIdQueryData>();
        gwRequestModel.setResponseListener(gwResponseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("msg-id-query");
        gwRequestModel.setApiPath("api/message/1.0/msg_id_query");
        gwRequestModel.settClass(MsgInfoIdQueryData.class);
        gwRequestModel.setQueryMap(map);
        NetworkActionUtil.gwRequest(App.context,gwRequestModel);

    }

    /**
     * GETs up to 50 orders with orderField and orderSort both "1"; the parameters go in the query
     * map, not the body, to match the GET method.
     */
    public static void getOrderList(GWResponseListener gwResponseListener) {
        Map<String, String> map = new HashMap<>();
        map.put("orderField","1");
        map.put("orderSort","1");
        map.put("pageSize", "50");

        GWRequestModel<OrderListResponse> gwRequestModel = new GWRequestModel<>();
        gwRequestModel.setResponseListener(gwResponseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("store-order-list-20");
        gwRequestModel.setApiPath("api/orders/1.0/store_order_list_20");
        gwRequestModel.settClass(OrderListResponse.class);
        gwRequestModel.setQueryMap(map);
        NetworkActionUtil.gwRequest(App.context, gwRequestModel);
    }

    /**
     * POSTs the phone number as "mobile" in the body; the overload below uses the same action and
     * path, so a change to one needs the same change in the other.
     */
    public static void getVoiceCode(String phone, GWResponseListener gwResponseListener) {

        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        GWRequestModel<ActionBase> gwRequestModel = new GWRequestModel<ActionBase>();
        gwRequestModel.setResponseListener(gwResponseListener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setAction("voice-verify-code");
        gwRequestModel.setApiPath("api/user/1.0/voice_verify_code");
        gwRequestModel.settClass(ActionBase.class);
        gwRequestModel.setBodyMap(map);
        NetworkActionUtil.gwRequest(App.context,gwRequestModel);

    }

    /** The same request for the older screens, whose listener takes the answer as a BasePOJO. */
    public static void getVoiceCode(String phone, PtListener<BasePOJO> listener) {
        // The single entry is copied into a HashMap, so commonPost gets a mutable map instead of
        // the fixed singletonMap.
        new PtLIstenerPresent(listener).commonPost(new HashMap<>(Collections.<String, Object>singletonMap("mobile", phone)), BasePOJO.class,
                "voice-verify-code", "api/user/1.0/voice_verify_code");
    }

    /**
     * Doctors whose name matches searchName; the listener gets the result with 2000, or null with 3000 on error.
     */
    public static void listConsultantSearchName(final PtListener<com.welletix.jkysbase.model.ActionBase> listener, String searchName) {
        // searchName is passed through unchanged, and this subscriber receives the
        // DoctorListResponse or the error.
        ConsultantServices.getListConsultantSearchName(new GWApiSubscriber<DoctorListResponse>() {
            @Override
            public void onNext(DoctorListResponse response) {
                listener.processResult(response, "list-consultant-searchName", 2000);
            }

            @Override
            public void onError(Throwable e) {
                // The base subscriber's error handling runs first, then the listener is told of
                // the failure.
                super.onError(e);
                listener.processResult(null, "list-consultant-searchName", 3000);
            }
        }, searchName);
    }
}
