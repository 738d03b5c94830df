/*
 * Requests coin rewards from the server through PTApiManager.getreward and handles the reply in an
 * anonymous callback. CallAPITaskReward sends a caller-chosen reward type. When the reply is
 * accepted, it copies the caller's task texts onto the result and passes it to TaskRewardUtils.
 * When the reply is refused, it posts a PublishFinishEvent instead. knowledgeTask asks for the
 * "knowledge" reward and only shows the server's message as a toast. Both error callbacks are
 * empty, so a failed request produces no visible effect.
 */
package com.welletix.area_patient.area_task;

import android.content.Context;

import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.model.TaskRewardPOJO;
import com.welletix.patient.network.PTApiManager;
import com.welletix.tools.TaskRewardUtils;
import com.cyrera.event.PublishFinishEvent;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class TaskAPI {

    /**
     * Created lazily by getInstance and kept for the rest of the process; the class keeps no other
     * state between calls.
     */
    private static TaskAPI       sInstance;

    public static final class TASKID {
        public static final String LIST_TASK  = "list-task-20";
        public static final String GET_REWARD = "get-reward";

    }

    public static TaskAPI getInstance() {
        if (sInstance == null) {
            sInstance = new TaskAPI();
        }
        return sInstance;
    }

    public static final String isFirstSugarImport   = "isFirstSugarImport";
    public static final String isFirstConsume       = "isFirstConsume";
    public void CallAPITaskReward(Context mContext,
                                  final String taskDescOnce,
                                  final String taskDescDaily,
                                  String rewardType,
                                  final String taskNameDaily) {
        // The callback captures the application context rather than the caller's. A reply that
        // arrives after the calling screen has closed still has a context to hand to
        // TaskRewardUtils.
        final Context ctx = mContext.getApplicationContext();
        PTApiManager.getreward(new GWResponseListener() {
            @Override
            public void successResult(Serializable mData, String caseKey,
                                      int what, int resultCode) {
                // The listener receives replies tagged by endpoint key, so only the get_reward
                // reply is handled. Any other key, or a body that is not a TaskRewardPOJO, is
                // dropped without effect.
                if (caseKey.equals("api/coin/1.0/get_reward")) {
                    if (mData instanceof TaskRewardPOJO) {
                        TaskRewardPOJO mTask = (TaskRewardPOJO) mData;
                        if (mTask.isOk()) {
                            mTask.setTaskDescOnce(taskDescOnce);
                            mTask.setTaskDescDaily(taskDescDaily);
                            mTask.setTaskNameDaily(taskNameDaily);
                            TaskRewardUtils.handleTask(ctx, mTask,
                                    "mall/consume");
                        } else {
                            EventBus.getDefault().post(new PublishFinishEvent(true));
                        }
                    }

                }
            }

            @Override
            public void errorResult(Serializable mData, String caseKey,
                                    int what, int resultCode) {

            }
        }, rewardType);

    }

    public void knowledgeTask(final Context mContext) {
        PTApiManager.getreward(new GWResponseListener() {
            @Override
            public void successResult(Serializable mData, String caseKey,
                                      int what, int resultCode) {
                if (caseKey.equals("api/coin/1.0/get_reward")) {
                    if (mData instanceof TaskRewardPOJO) {
                        TaskRewardPOJO mTask = (TaskRewardPOJO) mData;
                        // A toast appears only when the reply is ok and grants at least one coin.
                        // An ok reply with 0 coins shows nothing.
                        if (mTask.isOk() && mTask.getCoin() > 0) {
                            ZernToast.showToast(mContext, "" + mTask.getMessage());
                        }
                    }
                }
            }

            @Override
            public void errorResult(Serializable mData, String caseKey,
                                    int what, int resultCode) {

            }
        }, "knowledge");

    }

}
