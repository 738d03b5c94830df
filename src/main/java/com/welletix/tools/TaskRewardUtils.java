/*
 * Turns a task-reward result into feedback for the user. handleTask chooses a branch by the
 * interFace string and casts task to the type that branch expects. It then shows a toast, usually
 * with the coin count, and plays a sound through PlayMusicUtils. In each branch, an object of the
 * wrong type is ignored without a message. A "mall/consume" result with no coins starts a reward
 * request instead, and its TaskListener later re-enters handleTask through the "tasklistener"
 * branch.
 */
package com.welletix.tools;

import android.content.Context;
import android.view.Gravity;

import com.welletix.jkysbase.ZernToast;
import com.welletix.model.TaskRewardPOJO;
import com.welletix.patient.network.PTApiManager;
import com.dorsafen.model.TaskIncentiveData;
import com.cyrera.event.PublishFinishEvent;

import org.greenrobot.eventbus.EventBus;

public class TaskRewardUtils {
    public static void handleTask(Context appCon,Object task,String interFace){
        // Every branch below uses this application context, whatever context the caller passed.
        Context context=appCon.getApplicationContext();

        // interFace must not be null, because equals is called on it.
        if (interFace.equals("client/share")) {
            if (task instanceof TaskRewardPOJO){
                TaskRewardPOJO tasks=(TaskRewardPOJO)task;
                // Zero or negative coins give a plain message and no sound.
                if (tasks.getCoin()<=0){
                    ZernToast.showToast(context, "分享成功");
                }else {
                    ZernToast.showToast(context, "每日分享给好友"
                            + "+" + tasks.getCoin() + "云币");
                    PlayMusicUtils.playMusic(context);
                }
            }
        } else if (interFace.equals("myinfo/cpx")) {
            if (task instanceof TaskRewardPOJO) {
                TaskRewardPOJO tasks=(TaskRewardPOJO)task;
                // No coin check here, so a reward of 0 still shows "+0" and plays the sound.
                T.ToastView(context, "完成健康档案输入"
                        + " +" + tasks.getCoin() + "云币");
                PlayMusicUtils.playMusic(context);
            }
        } else if (interFace.equals("article/reply")) {
            if (task instanceof TaskRewardPOJO) {
                TaskRewardPOJO tasks=(TaskRewardPOJO)task;
                T.ToastView(context, "社区每日回复"
                        + " +" + tasks.getCoin() + "云币");
                PlayMusicUtils.playMusic(context);
            }
        } else if (interFace.equals("article/post")) {
            if (task instanceof TaskRewardPOJO) {
                TaskRewardPOJO tasks=(TaskRewardPOJO)task;
                T.ToastView(context, "社区每日发帖奖励"
                        + " +" + tasks.getCoin() + "云币");
                PlayMusicUtils.playMusic(context);
            }
        } else if (interFace.equals("relation/bind_con")) {
            if (task instanceof TaskRewardPOJO) {
                TaskRewardPOJO tasks=(TaskRewardPOJO)task;
                T.ToastView(context, "绑定私人医生成功"
                        + " +" + tasks.getCoin() + "云币");
                PlayMusicUtils.playMusic(context);
            }
        } else if (interFace.equals("mall/consume")) {
            if (task instanceof TaskRewardPOJO){
                TaskRewardPOJO tasks=(TaskRewardPOJO)task;
                // With 5 coins, the toast reads getTaskDescOnce() followed by " 加5云币".
                if(tasks.getCoin()>0){
                    ZernToast.forceShowToast(context, tasks.getTaskDescOnce()
                            + " 加" + tasks.getCoin() + "云币", Gravity.CENTER, 0, 0);
                    PlayMusicUtils.playMusic(context);
                    // Only this path posts the finish event directly; the other path gets it from
                    // TaskListener once getreward answers.
                    EventBus.getDefault().post(new PublishFinishEvent(true));
                }else {
                   // The daily description goes to TaskListener, which copies it into the reward
                   // it receives before that reward comes back here.
                   PTApiManager.getreward(new TaskListener(context,tasks.getTaskDescDaily()),tasks.getTaskNameDaily());
                }
            }

        } else if (interFace.equals("tasklistener")) {
            if (task instanceof TaskRewardPOJO) {
                TaskRewardPOJO tasks=(TaskRewardPOJO)task;
                // Reached from TaskListener only when the reward is ok and has more than 0 coins.
                ZernToast.showToast(context, tasks.getTaskDescOnce()
                        + " 加" + tasks.getCoin() + "云币", Gravity.CENTER, 0, 0);
                PlayMusicUtils.playMusic(context);
            }
        } else {
            // Any interFace value not matched above, whether known or not, lands here and expects
            // TaskIncentiveData.
            if (task instanceof TaskIncentiveData){
                T.ToastView(context, ((TaskIncentiveData) task).getMessage());
                PlayMusicUtils.playMusic(context);
            }
        }
    }
}
