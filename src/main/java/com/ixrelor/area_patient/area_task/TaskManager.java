package com.ixrelor.area_patient.area_task;

import android.content.Context;

import com.ixrelor.network.OnResponseListener;

/**
 * The user's tasks: fetches the list (a TaskListPOJO) and claims the reward of a finished task
 * (a TaskRewardPOJO), both handed to the listener.
 */
public class TaskManager {
    private static TaskManager instance;
    private final Context context;

    private TaskManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new TaskManager(context);
        }
        return instance;
    }

    /** Fetches the task list. */
    public void request(OnResponseListener listener) {
        TaskAPI.getInstance(context).getTaskList(listener);
    }

    /** Claims the reward of the task with the given id. */
    public void requestReward(OnResponseListener listener, int taskId) {
        TaskAPI.getInstance(context).getTaskReward(listener, String.valueOf(taskId));
    }

    public void requestTask(OnResponseListener listener, int taskId) {
        requestReward(listener, taskId);
    }

    public void completeTask(OnResponseListener listener, int taskId) {
        requestReward(listener, taskId);
    }

    public void getReward(OnResponseListener listener, int taskId) {
        requestReward(listener, taskId);
    }
}
