/*
 * Lists consultants by filter, searches them by name, and lists consultant services. Static fields
 * hold the Retrofit proxy and a NetworkController, both created at class load from
 * GwRetrofitConfig.context. Each method starts from a fresh common query map from ActionUtil, adds
 * its own parameters, and sends the request through gwApiCall. The first two methods fetch
 * NetworkController again on every call, while getListCstService uses the cached field.
 */
package com.welletix.jkysinterface;

import com.welletix.jkysinterface.utils.ActionUtil;
import com.welletix.jkysnetwork.NetworkController;
import com.welletix.jkysnetwork.model.ResponseResult;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.jkysnetwork.utils.RetrofitUtil;
import com.ixrelor.area_patient.area_clinic.DoctorListPOJO;
import com.ixrelor.area_patient.area_clinic.DoctorListResponse;
import com.ixrelor.area_patient.area_service.CstServicePOJO;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

import rx.Observable;

public class ConsultantServices {


    public static IConsultantServices iConsultantServices = new RetrofitUtil(GwRetrofitConfig.context).getGWRetrofit().create(IConsultantServices.class);
    public static NetworkController networkController = NetworkController.getInstance(GwRetrofitConfig.context);


    private interface IConsultantServices {
        @GET("api/consultant/1.0/list_consultant")
        @Headers("ACTION:list-consultant")
        Observable <ResponseResult<DoctorListPOJO>> get_list_consultant(@QueryMap HashMap <String, String> queryMap);

        @GET("api/consultant/1.0/list_consultant_searchName")
        @Headers("ACTION:list-consultant-searchName")
        Observable <ResponseResult <DoctorListResponse>> get_list_consultant_searchName(@QueryMap HashMap <String, String> queryMap);

        /**
         * This service list sits under the api/index path, not api/consultant, while sharing this
         * interface.
         */
        @GET("api/index/1.0/list_cstService")
        @Headers("ACTION:list-cstService")
        Observable <ResponseResult <CstServicePOJO>> get_list_cstService(@QueryMap HashMap <String, String> queryMap);
    }

    public static void getListConsultant(GWApiSubscriber <DoctorListPOJO> subscriber, HashMap <String, String> condition) {
        HashMap <String, String> queryMap = ActionUtil.getCommon_CHR_UID_QueryMap();
        // Condition entries are added last, so they override common keys of the same name; for
        // example, a "uid" in condition replaces the common one. A null condition throws
        // NullPointerException here.
        queryMap.putAll(condition);
        NetworkController.getInstance(GwRetrofitConfig.context).gwApiCall(subscriber, iConsultantServices.get_list_consultant(queryMap));
    }

    public static void getListConsultantSearchName(GWApiSubscriber <DoctorListResponse> subscriber, String searchName) {
        HashMap <String, String> queryMap = ActionUtil.getCommon_CHR_UID_QueryMap();
        // A null searchName is accepted by the HashMap, but Retrofit's @QueryMap fails on null
        // values when the request is built.
        queryMap.put("searchName", searchName);
        NetworkController.getInstance(GwRetrofitConfig.context).gwApiCall(subscriber, iConsultantServices.get_list_consultant_searchName(queryMap));
    }

    public static void getListCstService(GWApiSubscriber <CstServicePOJO> subscriber) {
        // Uses the cached static controller instead of calling NetworkController.getInstance
        // again.
        networkController.gwApiCall(subscriber, iConsultantServices.get_list_cstService(ActionUtil.getCommon_CHR_UID_QueryMap()));
    }


}
