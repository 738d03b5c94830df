/*
 * Listener for reward-claim responses. It passes an ok reward with more than zero coins to
 * TaskRewardUtils with the given description, then posts PublishFinishEvent(true) whether or not a
 * reward was handled.
 */
package com.ixrelor.area_patient.area_task;

import android.app.Activity;
import android.content.Context;

import com.welletix.tools.TaskRewardUtils;
import com.cyrera.event.PublishFinishEvent;
import com.ixrelor.network.OnResponseListener;

import de.greenrobot.event.EventBus;

public class TaskListener implements OnResponseListener{
	private Context context;
	private String taskDesc;

	public TaskListener(Activity activity, String taskDesc) {
		// Keeps only the application context, so the listener does not hold on to the activity.
		this.context = activity.getApplicationContext();
		this.taskDesc = taskDesc;
	}

	@Override
	public void onResponse(Object methodReturn, String msgId, boolean success) {
		if(TaskAPI.TASKID.GET_REWARD.equals(msgId) && methodReturn instanceof TaskRewardPOJO){
			TaskRewardPOJO data = (TaskRewardPOJO) methodReturn;
			if(data.isOk() && data.getCoin()>0){

				data.setTaskDescOnce(taskDesc);
				TaskRewardUtils.handleTask(context, data, "tasklistener");

			}
			EventBus.getDefault().post(new PublishFinishEvent(true));
		}

	}

	@Override
	public boolean isDisable() {
		return false;
	}

}
