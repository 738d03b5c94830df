/*
 * Sends test requests to the gateway. The constructor gets the gateway Retrofit from RetrofitUtil
 * and builds one InTestApiService proxy. Each public method builds a Gson JsonObject body where
 * one is needed, calls the matching proxy method to get an Observable, and hands that Observable
 * with the caller's Subscriber to NetworkController.gwApiCall. The only shared state is the
 * Context and the proxy, both set in the constructor, and results reach the caller only through
 * the Subscriber.
 */
package com.welletix.jkysinterface;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welletix.jkysnetwork.NetworkController;
import com.dorsafen.result.BloodFeedBackResult;
import com.welletix.bean.CheckIn_30;
import com.welletix.jkysnetwork.model.ResponseResult;
import com.welletix.jkysnetwork.model.Success;
import com.welletix.model.TaskAndRecommendData;
import com.welletix.jkysnetwork.utils.RetrofitUtil;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import rx.Observable;
import rx.Subscriber;

public class TestService {
    private Context context;
    /**
     * Created once in the constructor and reused by every call, so all requests go through the
     * same gateway Retrofit.
     */
    private InTestApiService inTestLocalApiService;

    public TestService(Context context) {
        this.context = context;
        inTestLocalApiService = new RetrofitUtil(context).getGWRetrofit().create(InTestApiService.class);
    }

    /**
     * Base body for action-style requests: fixed chr and uid values plus the given action name, so
     * every caller sends the same uid.
     */
    private JsonObject getActionCommonParam(String action) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("chr", "clt");
        jsonObject.addProperty("uid", Integer.valueOf(1587620));
        jsonObject.addProperty("action", action);
        return jsonObject;
    }


    public void taskAndREcommend(Subscriber<TaskAndRecommendData> subscriber) {
        NetworkController.getInstance(context).gwApiCall(subscriber, inTestLocalApiService.taskAndREcommend());
    }

    public void qaCheckin(Subscriber<CheckIn_30> subscriber) {
        // The check-in body holds only the common fields, with action set to checkin-30, and is
        // sent as a PUT.
        JsonObject jsonObject = getActionCommonParam("checkin-30");
        NetworkController.getInstance(context).gwApiCall(subscriber, inTestLocalApiService.qaCheckin(jsonObject));
    }

    public void addSugarvalue(Subscriber<BloodFeedBackResult> subscriber, String period, float value, String type, Long addTime) {
        JsonObject jsonObject = new JsonObject();
        // The body fields are period, value and type, and the float value is written as a JSON
        // number.
        jsonObject.addProperty("period", period);
        jsonObject.addProperty("value", value);
        jsonObject.addProperty("type", type);
        NetworkController.getInstance(context).gwApiCall(subscriber, inTestLocalApiService.addSugarvalue(jsonObject));
    }

    public void delSugarvalue(Subscriber<Success> subscriber, List<String> keyCodes) {
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        // Each key code becomes one array element, in list order. An empty list sends an empty
        // array, and a null list throws NullPointerException here.
        for(String keycode : keyCodes){
            jsonArray.add(keycode);
        }
        jsonObject.add("keyCodes", jsonArray);
        NetworkController.getInstance(context).gwApiCall(subscriber, inTestLocalApiService.delSugarvalue(jsonObject));
    }

    public interface InTestApiService {
        @GET("api/test/1.0/qa_taskAndRecommend")
        Observable<ResponseResult<TaskAndRecommendData>> taskAndREcommend();

        @PUT("api/checkin_30/1.0/qa_checkin")
        Observable<ResponseResult<CheckIn_30>> qaCheckin(@Body JsonObject bodyData);

        @POST("api/add_sugarvalue/1.0/add_sugarvalue")
        Observable<ResponseResult<BloodFeedBackResult>> addSugarvalue(@Body JsonObject bodyData);

        @HTTP(method = "DELETE", path = "api/del_sugarvalue/1.0/del_sugarvalue", hasBody = true)
        Observable<ResponseResult<Success>> delSugarvalue(@Body JsonObject bodyData);
    }

}
