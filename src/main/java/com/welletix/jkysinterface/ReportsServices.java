/*
 * Fetches the report list through a static IReportService proxy, built from
 * GwRetrofitConfig.context at class initialisation, so that context must be set beforehand.
 * getListReport adds clientType, latest and last_sync to the common query map. It sends the common
 * header map alongside the fixed list-report action header.
 */
package com.welletix.jkysinterface;

import com.welletix.jkysinterface.utils.ActionUtil;
import com.welletix.jkysnetwork.NetworkController;
import com.welletix.jkysnetwork.model.ResponseResult;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.jkysnetwork.utils.RetrofitUtil;
import com.ixrelor.area_patient.area_clinic.ListReportPOJO;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

import rx.Observable;

public class ReportsServices {
    public static IReportService iReportService = new RetrofitUtil(GwRetrofitConfig.context).getGWRetrofit().create(IReportService.class);

    public static void getListReport(GWApiSubscriber<ListReportPOJO> subscriber,int latest, int last_sync){
        HashMap<String,String> queryMap=ActionUtil.getCommon_CHR_UID_QueryMap();
        queryMap.put("clientType", 2 + "");
        queryMap.put("latest", latest + "");
        // Both ints are sent as decimal text; for example, latest 1 and last_sync 0 become
        // latest=1 and last_sync=0.
        queryMap.put("last_sync", last_sync + "");
        NetworkController.getInstance(GwRetrofitConfig.context).gwApiCall(subscriber,
                iReportService.get_list_report(ActionUtil.getCommonHeaderMap_APPVersion_ClientInfo(),queryMap));
    }

    private interface IReportService{
        @Headers("ACTION:list-report")
        @GET("api/report/1.0/list_report")
        Observable<ResponseResult<ListReportPOJO>> get_list_report(@HeaderMap HashMap<String,String> header, @QueryMap HashMap<String,String>query);
    }

}
