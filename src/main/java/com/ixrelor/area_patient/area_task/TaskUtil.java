/*
 * Task action strings and task numbers; TaskListAdapter compares task_userInfo and task_healthData
 * with Task.getAction().
 */
package com.ixrelor.area_patient.area_task;

public class TaskUtil {

    public final static String task_userInfo = "myinfo/myinfo";
    public final static String task_healthData = "myinfo/cpx";
    public final static int task_bloodSugar = 8;
    public final static int tsk_bloodPress = 9;
    public final static String task_clientShare = "client/share";
	
	public static final String TASK_CLIENTSHARE = "client/share"; // 客户分享任务Action
}
