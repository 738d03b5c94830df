/*
 * Fetches check-in info with one GET. The query is the common map plus platform "android" and
 * clientType "2". The headers are the common map for "checkin-info" plus the app version from
 * Const.getAppVer. Both maps go to NetworkController.gwApiCall with the caller's subscriber.
 */
package com.welletix.jkysinterface;

import android.content.Context;

import com.welletix.jkysbase.Const;
import com.welletix.jkysinterface.model.resp.pt.CheckInfoPOJO;
import com.welletix.jkysinterface.utils.ActionUtil;
import com.welletix.jkysnetwork.NetworkController;
import com.welletix.jkysnetwork.model.ResponseResult;
import com.welletix.jkysnetwork.utils.RetrofitUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.Subscriber;

public class CheckinService {

    private Context context;
    private InCheckinService inCheckinService;

    public CheckinService(Context context) {
        this.context = context;
        inCheckinService = new RetrofitUtil(context).getGWRetrofit().create(InCheckinService.class);
    }

    public void checkin_info(Subscriber<CheckInfoPOJO> subscriber) {
        HashMap<String, String> querymap = ActionUtil.getCommon_CHR_UID_QueryMap();
        // Put after the common map is built, so these values replace any same-named keys it
        // already holds.
        querymap.put("platform", "android");
        querymap.put("clientType", "2");
        HashMap<String, String> headerMap = ActionUtil.getCommonHeaderMap("checkin-info");
        // The app version is sent as a "version" header rather than in the query.
        headerMap.put("version", Const.getAppVer(context));
        NetworkController.getInstance(context).gwApiCall(subscriber,
                inCheckinService.checkin_info(headerMap,querymap));
    }


    public interface InCheckinService {

        @GET("api/checkin/1.0/checkin_info")
        Observable<ResponseResult<CheckInfoPOJO>> checkin_info(@HeaderMap Map<String, String> headerMap, @QueryMap Map<String, String> querymap);

    }
}
