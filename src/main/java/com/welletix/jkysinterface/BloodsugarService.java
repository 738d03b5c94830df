/*
 * Uploads blood-sugar readings, deletes readings by key code and fetches glucose limits. The
 * upload and delete calls build request objects with chr "clt", the uid from BaseCommonUtil and
 * their payload, turn them into JsonObject bodies through Gson, and send them through
 * NetworkController.gwApiCall. The three calls supply ACTION in three ways: a static annotation
 * for the upload, a built header map that also carries client info for the delete, and a @Header
 * parameter for the limits.
 */
package com.welletix.jkysinterface;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysinterface.model.req.BloodsugarDeleteReq;
import com.welletix.jkysinterface.model.req.SugarUploadReq;
import com.welletix.jkysinterface.model.resp.pt.GlucoseLimitsPOJOResult;
import com.welletix.jkysinterface.model.resp.pt.SugarData;
import com.welletix.jkysinterface.model.resp.pt.UpdateSugarResult;
import com.welletix.jkysinterface.utils.ActionUtil;
import com.welletix.jkysnetwork.NetworkController;
import com.welletix.jkysnetwork.model.ResponseResult;
import com.welletix.jkysnetwork.utils.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.Subscriber;

public class BloodsugarService {
    private InBloodsugarService inBloodsugarService;
    private Context context;

    public BloodsugarService(Context context) {
        // The application context is stored here, while RetrofitUtil on the next line receives the
        // context exactly as passed in.
        this.context = context.getApplicationContext();
        inBloodsugarService = new RetrofitUtil(context).getGWRetrofit().create(InBloodsugarService.class);
    }

    public void bloodsugar_collection_20(Subscriber<UpdateSugarResult> subscriber, String mac, List<SugarData> cbsl) {
        SugarUploadReq sugarUploadReq = new SugarUploadReq();
        sugarUploadReq.setCbsl(cbsl);
        // The uid is turned into its string form because the request field is set as a String.
        sugarUploadReq.setUid(BaseCommonUtil.getUid() + "");
        sugarUploadReq.setChr("clt");
        sugarUploadReq.setMac(mac);
        // The typed request is serialized and re-parsed into a JsonObject, which Retrofit sends as
        // the PUT body.
        JsonObject req_data = new JsonParser().parse(GsonUtil.getGson().toJson(sugarUploadReq)).getAsJsonObject();
        NetworkController.getInstance(context).gwApiCall(subscriber,
                inBloodsugarService.bloodsugar_collection_20(req_data));
    }


    public void bloodsugar_delete(Subscriber<ActionBase> subscriber, ArrayList<String> keyCodeList) {
        BloodsugarDeleteReq bloodsugarDeleteReq = new BloodsugarDeleteReq();
        bloodsugarDeleteReq.setChr("clt");
        bloodsugarDeleteReq.setUid(BaseCommonUtil.getUid() + "");
        bloodsugarDeleteReq.setKeyCodeList(keyCodeList);
        JsonObject req_data = new JsonParser().parse(GsonUtil.getGson().toJson(bloodsugarDeleteReq)).getAsJsonObject();
        // The map starts with the common ACTION entry for "bloodsugar-delete", and client info is
        // then added to it. The interface declares no ACTION of its own, so dropping this map
        // would leave the delete without one.
        HashMap<String, String> headerMap = ActionUtil.getCommonHeaderMap("bloodsugar-delete");
        ActionUtil.addClientInfoToHeaderMap(headerMap);
        NetworkController.getInstance(context).gwApiCall(subscriber,
                inBloodsugarService.bloodsugar_delete(headerMap, req_data));
    }

    public void get_glucose_limits(Subscriber<GlucoseLimitsPOJOResult> subscriber) {

        HashMap<String, String> querymap = ActionUtil.getCommon_CHR_UID_QueryMap();
        // The action name is a plain argument bound to the ACTION header by @Header on the
        // interface method. No header map is built.
        NetworkController.getInstance(context).gwApiCall(subscriber, inBloodsugarService.get_glucose_limits("get-glucose-limits", querymap));
    }

    public interface InBloodsugarService {
        /**
         * The upload has no query map, so uid and chr travel only inside the JSON body.
         */
        @PUT("api/bloodsugar/1.0/bloodsugar_collection_20")
        @Headers("ACTION:bloodsugar-collection-20")
        Observable<ResponseResult<UpdateSugarResult>> bloodsugar_collection_20(@Body JsonObject req_data);

        @POST("api/bloodsugar/1.0/bloodsugar_delete")
        Observable<ResponseResult<ActionBase>> bloodsugar_delete(@HeaderMap Map<String, String> headerMap, @Body JsonObject req_data);

        @GET("api/bloodsugar/1.0/get_glucose_limits")
        Observable<ResponseResult<GlucoseLimitsPOJOResult>> get_glucose_limits(@Header("ACTION") String action, @QueryMap Map<String, String> querymap);

    }

}
