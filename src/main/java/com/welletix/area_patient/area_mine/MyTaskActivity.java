/*
 * Lists the user's tasks and fetches them again each time the screen resumes, with a progress
 * dialog shown until a success or an error response dismisses it. successResult rebuilds the list
 * so that unfinished tasks come first and fully finished ones last, each group keeping the
 * server's order. The adapter is created on the first response and given new data after that.
 */
package com.welletix.area_patient.area_mine;

import android.os.Bundle;
import android.widget.ListView;

import cn.daltevik.wentang.R;

import com.welletix.area_patient.area_task.TaskListAdapter;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.model.Task;
import com.welletix.model.TaskListPOJO;
import com.welletix.patient.network.PTApiManager;
import com.ixrelor.widget.MyProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的任务列表
 */

public class MyTaskActivity extends BaseSetMainContentViewActivity {

    private ListView lvTask;
    private List<Task> taskTempList;
    private List<Task> taskTempFinishList;
    private List<Task> tasks;
    private TaskListAdapter taskListAdapter;
    private MyProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的任务");
        progressDialog = MyProgressDialog.creatDialog(this);

        setMainContentView(R.layout.activity_mine_task);

        lvTask = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-mytask");
        //请求数据
        PTApiManager.getTaskLists(this);
        // taskFlag is static, so this prefix applies to every TaskListAdapter until it is set
        // again.
        TaskListAdapter.taskFlag = "event-mytask-task-";//设置任务日志flag
        progressDialog.show();
    }

    @Override
    public void successResult(Serializable serial, String route, int tmbphead, int tmbpbody) {
        super.successResult(serial, route, tmbphead, tmbpbody);
        progressDialog.dismiss();
        if (serial instanceof TaskListPOJO) {
            TaskListPOJO mr = (TaskListPOJO) serial;
            tasks = new ArrayList<>();
            taskTempFinishList = new ArrayList<>();
            taskTempList = mr.getTasks();
            // A null task list from the server leaves tasks empty, so the adapter shows no rows.
            if (taskTempList != null) {
                //完成的放进最后
                for (Task t : taskTempList) {
                    // Only exact equality counts as finished: 3 of 3 moves to the end, while 2 of
                    // 3 stays in front.
                    if (t.getFinishedTimes() == t.getTimes()) {
                        taskTempFinishList.add(t);
                    } else {
                        tasks.add(t);
                    }
                }
                tasks.addAll(taskTempFinishList);
            }
            if (taskListAdapter == null) {
                taskListAdapter = new TaskListAdapter(this, tasks);
            } else {
                taskListAdapter.setData(tasks);
            }
            // The adapter is set again on every response, including when setData already replaced
            // its data.
            lvTask.setAdapter(taskListAdapter);
        }
    }

    @Override
    public void errorResult(Serializable serial, String route, int tmbphead, int tmbpbody) {
        super.errorResult(serial, route, tmbphead, tmbpbody);
        progressDialog.dismiss();
    }
}
