/*
 * Deletes, adds or edits, and lists reminders through gateway endpoints. The two write calls build
 * a request object, fill it with ActionUtil.setCommonRequestBody and set os to 2. They serialize
 * it with the shared Gson into a JsonObject body and pass per-call headers from
 * ActionUtil.getCommonHeaderMapTwo, keyed by the action name. The list call is a GET with a static
 * ACTION header and the common query map. Each call ends in NetworkController.gwApiCall with the
 * caller's subscriber.
 */
package com.welletix.jkysinterface;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysinterface.model.req.DelAlarmReq;
import com.welletix.jkysinterface.model.req.EditAlarmReq;
import com.welletix.jkysinterface.model.resp.pt.Alarm;
import com.welletix.jkysinterface.model.resp.pt.AlarmPOJO;
import com.welletix.jkysinterface.utils.ActionUtil;
import com.welletix.jkysnetwork.NetworkController;
import com.welletix.jkysnetwork.model.ResponseResult;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.jkysnetwork.utils.RetrofitUtil;
import com.ixrelor.area_patient.area_mine.alarm.AlarmListResult;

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

public class AlarmRESTService {

    private Context context;
    private InAlarmService inAlarmService;

    public AlarmRESTService(Context context) {
        this.context = context;
        inAlarmService = new RetrofitUtil(context).getGWRetrofit().create(InAlarmService.class);
    }

    /**
     * 删除提醒
     */
    public void del_alarm(Subscriber<ActionBase> subscriber, int alarmId) {
        DelAlarmReq delAlarmReq = new DelAlarmReq();
        ActionUtil.setCommonRequestBody(delAlarmReq);
        delAlarmReq.setOs(2);
        delAlarmReq.setAlarmId(alarmId);
        // Converting the request to a JSON string and parsing it back yields a JsonObject that
        // Retrofit sends as the @Body. The shared Gson decides field names and how nulls are
        // written.
        JsonObject req_data = new JsonParser().parse(GsonUtil.getGson().toJson(delAlarmReq)).getAsJsonObject();
        // InAlarmService.del_alarm declares no @Headers, so ACTION reaches the server only through
        // this map. The "del-alarm" string must stay paired with the del_alarm path.
        HashMap<String, String> headerMap = ActionUtil.getCommonHeaderMapTwo(context, "del-alarm");
        NetworkController.getInstance(context).gwApiCall(subscriber,
                inAlarmService.del_alarm(headerMap, req_data));
    }

    /**
     * 编辑或增加提醒
     */
    public void edit_alarm(Subscriber<AlarmPOJO> subscriber, Alarm alarm) {
        // The whole Alarm is sent as given; the adding-versus-editing choice is not made here.
        EditAlarmReq editAlarmReq = new EditAlarmReq();
        ActionUtil.setCommonRequestBody(editAlarmReq);
        editAlarmReq.setAlarm(alarm);
        editAlarmReq.setOs(2);
        JsonObject req_data = new JsonParser().parse(GsonUtil.getGson().toJson(editAlarmReq)).getAsJsonObject();
        HashMap<String, String> headerMap = ActionUtil.getCommonHeaderMapTwo(context, "edit-alarm");
        NetworkController.getInstance(context).gwApiCall(subscriber,
                inAlarmService.edit_alarm(headerMap, req_data));
    }

    /**
     * 获取提醒列表
     */
    public void get_list_alarm(GWApiSubscriber<AlarmListResult> subscriber) {
        // No header map is built here; the list call relies on the static ACTION annotation on
        // get_list_alarm and on the shared query map.
        NetworkController.getInstance(context).gwApiCall(subscriber,
                inAlarmService.get_list_alarm(ActionUtil.getCommon_CHR_UID_QueryMap()));
    }

    public interface InAlarmService {
        /**
         * Both POST methods take every header, ACTION included, from the caller-supplied map, so
         * an empty map sends no ACTION.
         */
        @POST("api/alarm/1.0/del_alarm")
        Observable<ResponseResult<ActionBase>> del_alarm(@HeaderMap Map<String, String> headerMap, @Body JsonObject req_data);

        @POST("api/alarm/1.0/edit_alarm")
        Observable<ResponseResult<AlarmPOJO>> edit_alarm(@HeaderMap Map<String, String> headerMap, @Body JsonObject req_data);

        @GET("api/alarm/1.0/list_alarm")
        @Headers({"ACTION:list-alarm"})
        Observable<ResponseResult<AlarmListResult>> get_list_alarm(@QueryMap Map<String, String> querymap);
    }
}
