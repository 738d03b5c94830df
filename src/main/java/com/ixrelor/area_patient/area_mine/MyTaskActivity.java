/*
 * Lists the user's tasks. It requests them on every resume while a progress dialog shows, then
 * puts unfinished tasks first and finished ones after, each group in the order the server sent.
 */
package com.ixrelor.area_patient.area_mine;

import android.os.Bundle;
import android.widget.ListView;

import cn.daltevik.wentang.R;

import com.welletix.jkyslog.LogController;
import com.welletix.model.Task;
import com.ixrelor.area_patient.area_task.TaskAPI;
import com.ixrelor.area_patient.area_task.TaskListAdapter;
import com.ixrelor.area_patient.area_task.TaskListPOJO;
import com.ixrelor.base.BaseSetMainContentViewActivity;
import com.ixrelor.widget.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class MyTaskActivity extends BaseSetMainContentViewActivity {

    private ListView lvTask;
    private List<Task> tasks;
    private List<Task> taskTempFinishList;
    private List<Task> taskTempList;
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
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-mytask");
        TaskAPI.getInstance(context).getTaskList(this);
        // Static field on the adapter class, set on every resume so this screen's list items use
        // this prefix.
        TaskListAdapter.taskFlag = "event-mytask-task-";
        progressDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResponse(Object response, String taskId, boolean rawData) {
        // Dismissed on any response, including one that is not a task list.
        progressDialog.dismiss();
        if (response instanceof TaskListPOJO) {
            TaskListPOJO pojo = (TaskListPOJO) response;
            tasks = new ArrayList<Task>();
            taskTempFinishList = new ArrayList<Task>();
            taskTempList = pojo.getTasks();
            if (taskTempList != null) {
                for (Task t : taskTempList) {
                    // A task counts as finished when its finished times equal its required times;
                    // for example, 2 of 3 stays in the upper group.
                    if (t.getFinishedTimes() == t.getTimes()) {
                        taskTempFinishList.add(t);
                    } else {
                        tasks.add(t);
                    }

                }
                tasks.addAll(taskTempFinishList);
            }

            // The adapter is created once and refreshed with setData on later responses; a null
            // server list gives an empty list.
            if (taskListAdapter == null) {
                taskListAdapter = new TaskListAdapter(this, tasks);
            } else {
                taskListAdapter.setData(tasks);
            }
            lvTask.setAdapter(taskListAdapter);
        }
    }
}
