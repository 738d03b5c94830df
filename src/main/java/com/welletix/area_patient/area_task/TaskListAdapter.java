/*
 * Shows the user's pending tasks as list rows and opens a matching screen when a row is tapped.
 * The constructor keeps only tasks whose status is 0 and whose chr equals BaseCommonUtil.CHRTYPE.
 * getView binds each row and stores its Task in a Holder set as the row's tag. onClick reads that
 * tag back and routes by the task's action string. A guest user gets a login prompt, and nothing
 * is logged and no screen opens.
 */
package com.welletix.area_patient.area_task;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.activity.LittleQMainActivity;
import com.welletix.activity.main.MainActivity_pt_new;
import com.welletix.area_patient.area_mine.PersonInfoActivity;
import com.welletix.area_patient.area_share.ShareActivity;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseActivity;
import com.welletix.model.Task;
import com.dorsafen.activity.healthfile.HealthFileHomeActivty;
import com.dorsafen.area_sugar.SugarActivity;
import com.dorreza.LoginHelper;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private List<Task>     tasks;
    private BaseActivity     activity;

    /**
     * Copies matching tasks into a new list, so the caller's list is not kept. A null list leaves
     * the adapter empty. Each kept task's chr must be non-null, because equals is called on it.
     */
    public TaskListAdapter(BaseActivity activity, List<Task> tasks) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.tasks = new ArrayList<Task>();
        if (tasks != null) {
            for (Task task : tasks) {
                if (task.getStatus() == 0) {
                    if (task.getChr().equals(BaseCommonUtil.CHRTYPE)) {
                        this.tasks.add(task);
                    }

                }

            }
        }
    }

    @Override
    public int getCount() {
        // Recreates an empty list if tasks is ever null, so the count becomes 0 rather than
        // throwing.
        if (tasks == null) {
            tasks = new ArrayList<Task>();
        }
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // For a new row, the views are looked up once and cached in a Holder stored as the tag. A
        // recycled row reuses that Holder. The adapter itself is every row's click listener, so
        // onClick depends on the tag always being a Holder.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_list_sugar_task, null);
            holder.tvTask = (TextView) convertView.findViewById(R.id.tv_task);
            holder.tvProgress = (TextView) convertView.findViewById(R.id.tv_progress);
            holder.rootTask = (RelativeLayout) convertView.findViewById(R.id.root_task);
            holder.tvReward = (TextView) convertView.findViewById(R.id.tv_reward);
            convertView.setTag(holder);
            convertView.setOnClickListener(this);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Task task = tasks.get(position);
        holder.tvTask.setText(task.getTaskName());
        holder.tvReward.setText("+" + task.getReward());
        // The Holder remembers the bound task, so a tap on a recycled row acts on the task it
        // shows now, not the one it was first built for.
        holder.setTask(task);
        holder.tvProgress.setText("完成" + task.getFinishedTimes() + "/" + task.getTimes());

        // A task still in progress is drawn in black and a finished one in grey. For example,
        // progress 1/3 is black, while 3/3 or more is grey.
        if (task.getFinishedTimes() < task.getTimes()) {
            holder.tvTask.setTextColor(activity.getResources().getColor(com.welletix.jkysim.R.color.black));
            holder.tvReward.setTextColor(activity.getResources().getColor(com.welletix.jkysim.R.color.black));
        } else {
            holder.tvTask.setTextColor(activity.getResources().getColor(com.welletix.jkysim.R.color.text_bababa));
            holder.tvReward.setTextColor(activity.getResources().getColor(com.welletix.jkysim.R.color.text_bababa));
        }

        return convertView;
    }

    class Holder {
        RelativeLayout rootTask;
        TextView       tvTask;
        TextView       tvProgress;
        Task           task;
        TextView       tvReward;

        public Task getTask() {
            return task;
        }

        public void setTask(Task task) {
            this.task = task;
        }

    }

    /**
     * Installs the list exactly as given and redraws the list, without the constructor's status
     * and chr filtering. A null argument is ignored and the old data stays.
     */
    public void setData(List<Task> tasks) {
        if (tasks == null) {
            return;
        }
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    /**
     * Prefix of the log key written on each tap. It is public and static, and onClick sets it back
     * to this prefix after every tap.
     */
    public static String taskFlag = "event-home-task-";

    @Override
    public void onClick(View v) {
        Holder holder = (Holder) v.getTag();
        Task task = holder.getTask();
        String action = task.getAction();

        // The login check runs before logging, so a guest gets the prompt and the toast, and no
        // log entry or navigation follows.
        if (LoginHelper.getInstance().showLoginActivity(activity)) {
            activity.Toast("您是游客，请先登录后再使用");
            return;
        }

        // The log key is the prefix followed by the task id.
        LogController.insertLog(taskFlag + task.getTaskId());

        if (action.equals(TaskUtil.task_userInfo)) {
            Intent intent = new Intent(activity, PersonInfoActivity.class);
            intent.putExtra("task", true);
            activity.startActivity(intent);
        } else if (action.equals(TaskUtil.task_healthData)) {
            activity.startActivity(new Intent(activity, HealthFileHomeActivty.class));
        } else if (action.equals("control/glucose")) {
            Intent intent = new Intent(activity, SugarActivity.class);
            intent.putExtra("isactivity", "is");
            activity.startActivity(intent);
        } else if (action.equals("control/pressure")) {
            // Set before startActivity, so the flag already holds true when the started screen is
            // created.
            MainActivity_pt_new.isWritePressure=true;
            activity.startActivity(new Intent(activity,MainActivity_pt_new.class));
        } else if (action.equals("client/check/private") || action.equals("client/bulk/message")
                || action.equals("client/add") || action.equals("consulting/book")
                || action.equals("consulting/reporting")) {
            // 这些任务不跳转页面
        } else if (action.equals(TaskUtil.task_clientShare) || action.contains(TaskUtil.TASK_CLIENTSHARE)) {
            // 分享
            Intent intent = new Intent(activity, ShareActivity.class);
            // Any action that contains "client/share" reaches this screen, not only an exact
            // match.
            activity.startActivity(intent);

        } else if (action.equals("littleq/question")) {
            Intent intent = new Intent(activity,
                    LittleQMainActivity.class);
            activity.startActivity(intent);
        }
        // Actions that match no branch, and the listed no-navigation actions, end here with only
        // the log entry written.
        taskFlag = "event-home-task-";
    }

}
