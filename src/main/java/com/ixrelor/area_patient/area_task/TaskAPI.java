/*
 * Fetches the task list and claims task rewards through RewardService, and hands each result to an
 * OnResponseListener tagged with a TASKID constant. Each public call builds a new Present that
 * holds the listener. Present's subscribers forward onNext data. On error they build a POJO with
 * ok set to false, so the listener hears of failure as well as success, but only while
 * isAvaiable() holds. CallAPITaskReward wraps the reward call: it passes a successful result to
 * TaskRewardUtils and otherwise posts a PublishFinishEvent.
 */
package com.ixrelor.area_patient.area_task;

import android.app.Activity;
import android.content.Context;

import com.welletix.jkysbase.present.BaseObjectPresent;
import com.welletix.jkysinterface.RewardService;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.tools.TaskRewardUtils;
import com.cyrera.event.PublishFinishEvent;
import com.ixrelor.base.BaseAPI;
import com.ixrelor.network.OnResponseListener;

import de.greenrobot.event.EventBus;

public class TaskAPI extends BaseAPI{
    private static TaskAPI sInstance;
    public TaskAPI(Context context) {
        super(context);
    }
    /**
     * Message ids passed as the msgId argument of onResponse, so one listener can tell the list
     * result from the reward result.
     */
    public static final class TASKID{
        public static final String LIST_TASK = "list-task-20";
        public static final String GET_REWARD = "get-reward";
    }

    /**
     * Returns a fresh TaskAPI for the given context on every call.
     */
    public static TaskAPI getInstance(Context context){
        sInstance = new TaskAPI(context);
        return new TaskAPI(context);
    }
    public void getTaskList(OnResponseListener onResponseListener){
        new Present(onResponseListener).getTaskLists();
    }
    public void getTaskReward(OnResponseListener onResponseListener, String id){
        new Present(onResponseListener).getTaskReward(id);
    }

    /**
     * Binds one request to its listener; the callbacks check isAvaiable() before reaching the
     * listener through getRefObj().
     */
    private static class Present extends BaseObjectPresent<OnResponseListener>{

        public Present(OnResponseListener ref) {
            super(ref);
        }
        /**
         * Claims the reward for the task named by name. The success flag passed to onResponse is
         * true on both paths, so listeners must read isOk() on the POJO to detect a failure.
         */
        public void getTaskReward(final String name){
            RewardService.getreward(new GWApiSubscriber<TaskRewardPOJO>() {
                @Override
                public void onCompleted() {

                }
                @Override
                public void onNext(TaskRewardPOJO t) {
                    if(isAvaiable()){
                        getRefObj().onResponse(t ,TASKID.GET_REWARD ,true);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // The ok=false POJO stands in for the failed response; it is built before the
                    // availability check and dropped if the listener is no longer available.
                    TaskRewardPOJO data = new TaskRewardPOJO();
                    data.setOk(false);
                    if (!isAvaiable()) return;
                    getRefObj().onResponse(data, TASKID.GET_REWARD, true);
                }
            }, name);
        }

        /**
         * Requests the task list; an error is reported as a new TaskListPOJO with ok false under
         * LIST_TASK.
         */
        public void getTaskLists(){
            RewardService.getTaskLists(new GWApiSubscriber<TaskListPOJO>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(TaskListPOJO data) {
                    if(isAvaiable()){
                        getRefObj().onResponse(data,TaskAPI.TASKID.LIST_TASK,true);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    if(isAvaiable()){
                        TaskListPOJO data = new TaskListPOJO();
                        data.setOk(false);
                        getRefObj().onResponse(data,TaskAPI.TASKID.LIST_TASK,true);
                    }
                }
            });
        }
    }

    public static final String isFirstConsume = "isFirstConsume"; //首笔消费
    public static final String isFirstSugarImport = "isFirstSugarImport"; //首次血糖仪测量

    /**
     * Claims the reward for taskNameOnce. On an ok result it copies the once and daily
     * descriptions and the daily name into the POJO, then TaskRewardUtils.handleTask handles it
     * with the source tag mall/consume. A failed claim instead posts PublishFinishEvent(true) on
     * the EventBus.
     */
    public void CallAPITaskReward(final Activity activity, final String taskDescOnce, final String taskDescDaily,
                                  final String taskNameOnce, final String taskNameDaily){
        TaskAPI.getInstance(activity).getTaskReward(new OnResponseListener() {
            @Override
            public void onResponse(Object methodReturn, String msgId, boolean success) {
                // Responses with another msgId or payload type are ignored.
                if (TaskAPI.TASKID.GET_REWARD.equals(msgId) && methodReturn instanceof TaskRewardPOJO) {
                    TaskRewardPOJO data = (TaskRewardPOJO) methodReturn;
                    if(data.isOk()) {
                        data.setTaskDescOnce(taskDescOnce);
                        data.setTaskDescDaily(taskDescDaily);
                        data.setTaskNameDaily(taskNameDaily);
                        TaskRewardUtils.handleTask(activity, data, "mall/consume");
                    }else{
                        EventBus.getDefault().post(new PublishFinishEvent(true));
                    }
                }
            }
            @Override
            public boolean isDisable() {
                return false;
            }
        }, taskNameOnce);
    }

}
