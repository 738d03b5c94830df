/*
 * Static helpers for the task endpoints: getreward claims a task reward with a PUT, and
 * getTaskLists reads the task list with a GET. The IRewardService proxy is created once from
 * GwRetrofitConfig.context when the class initialises, so that context must be set before first
 * use.
 */
package com.welletix.jkysinterface;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysinterface.model.req.GetRewarReq;
import com.welletix.jkysinterface.utils.ActionUtil;
import com.welletix.jkysnetwork.NetworkController;
import com.welletix.jkysnetwork.model.ResponseResult;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.jkysnetwork.utils.RetrofitUtil;
import com.ixrelor.area_patient.area_task.TaskListPOJO;
import com.ixrelor.area_patient.area_task.TaskRewardPOJO;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

import rx.Observable;

public class RewardService {
    private static IRewardService iRewardService = new RetrofitUtil(GwRetrofitConfig.context).getGWRetrofit().create(IRewardService.class);


    public static void getreward(GWApiSubscriber<TaskRewardPOJO> subscriber,String taskstr) {
        // The body carries clientType 2, chr clt, the current uid and the given task name. The
        // common ActionUtil query map is also attached to the URL.
        GetRewarReq getRewarReq = new GetRewarReq();
        getRewarReq.setClientType(2);
        getRewarReq.setChr("clt");
        // The uid is converted with String.valueOf because the request stores it as text.
        getRewarReq.setUid(String.valueOf(BaseCommonUtil.getUid()));
        getRewarReq.setTaskName(taskstr);
        NetworkController.getInstance(GwRetrofitConfig.context).
                gwApiCall(subscriber, iRewardService.getTaskReward(ActionUtil.getCommon_CHR_UID_QueryMap(), ActionUtil.getCommonHeaderMap_APPVersion_ClientInfo(), getRewarReq));
    }

    public static void getTaskLists(GWApiSubscriber<TaskListPOJO> subscriber){
        // Sends only the common query map with no header map, so the fixed list-task-20 action
        // header is the only header declared for this call.
        NetworkController.getInstance(GwRetrofitConfig.context).gwApiCall(subscriber, iRewardService.getTaskList(ActionUtil.getCommon_CHR_UID_QueryMap()));
    }

    public interface IRewardService{
        @Headers("ACTION:get-reward")
        @PUT("api/coin/1.0/get_reward")
        Observable<ResponseResult<TaskRewardPOJO>> getTaskReward(@QueryMap HashMap<String,String> queryMap,
                                                                 @HeaderMap HashMap<String, String> header,
                                                                 @Body GetRewarReq req);

        @Headers("ACTION:list-task-20")
        @GET("api/index/1.0/list_task_20")
        Observable<ResponseResult<TaskListPOJO>> getTaskList(@QueryMap HashMap<String, String> queryMap);
    }
}
