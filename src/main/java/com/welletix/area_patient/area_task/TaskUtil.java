/*
 * Action strings that TaskListAdapter compares against a task's action to pick a screen, plus two
 * integer task codes. TASK_CLIENTSHARE and task_clientShare hold the same string.
 */
package com.welletix.area_patient.area_task;

public class TaskUtil {

    public static final String TASK_CLIENTSHARE = "client/share";

    public static final String task_userInfo         = "myinfo/myinfo";              // 基本信息
    public static final String task_healthData       = "myinfo/cpx";
    public static final String task_clientShare      = "client/share";               // 分享
    public static final int    task_bloodSugar       = 8;           // 血糖数据
    public static final int    tsk_bloodPress        = 9;           // 血压数据

}
