/*
 * Handles the answer to a reward request. When the answer is an ok TaskRewardPOJO with coins, it
 * stamps the stored task description on it and passes it to TaskRewardUtils under the
 * "tasklistener" branch. A PublishFinishEvent is posted after any TaskRewardPOJO answer and after
 * any error.
 */
package com.welletix.tools;

import android.content.Context;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.model.TaskRewardPOJO;
import com.cyrera.event.PublishFinishEvent;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class TaskListener implements GWResponseListener {

    private Context context;
    private String taskDesc;
    public TaskListener(Context context, String taskDesc) {
        // Keeps only the application context, not the caller's context.
        this.context=context.getApplicationContext();
        this.taskDesc=taskDesc;
    }

    @Override
    public void successResult(Serializable serializable, String requestName, int requestCode, int code) {
        if (serializable instanceof TaskRewardPOJO) {
            TaskRewardPOJO task = (TaskRewardPOJO) serializable;
            if (task.isOk() && task.getCoin() > 0) {
                // The "tasklistener" branch builds its toast from getTaskDescOnce, so the
                // description must be set before the call.
                task.setTaskDescOnce(taskDesc);
                TaskRewardUtils.handleTask(context, task, "tasklistener");
            }
            // Posted even when the task is not ok or has no coins; a non-TaskRewardPOJO answer
            // posts nothing.
            EventBus.getDefault().post(new PublishFinishEvent(true));
        }
    }

    @Override
    public void errorResult(Serializable serializable, String requestName, int requestCode, int code) {
        EventBus.getDefault().post(new PublishFinishEvent(true));
    }
}
