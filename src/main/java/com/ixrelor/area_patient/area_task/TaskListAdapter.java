/*
 * Shows pending chronic-disease tasks in a list and sends a tapped row to the screen for its
 * action. The constructor copies only tasks whose status is 0 and whose chr equals
 * PatientConst.CHR; setData replaces the list without that filter. getView binds a Holder to each
 * recycled row and stores the row's Task on it. The adapter is every row's click listener, so
 * onClick reads the task back from the view tag, stops guests, logs the tap and picks an activity
 * from the task's action string.
 */
package com.ixrelor.area_patient.area_task;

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
import com.welletix.jkyslog.LogController;
import com.welletix.model.Task;
import com.welletix.tools.MainSelector;
import com.dorsafen.activity.healthfile.HealthFileHomeActivty;
import com.dorreza.LoginHelper;
import com.ixrelor.area_patient.area_mine.PersonInfoActivity;
import com.ixrelor.area_patient.area_share.ShareActivity;
import com.dorsafen.area_sugar.SugarActivity;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.network.OnResponseListener;
import com.ixrelor.util.PatientConst;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends BaseAdapter implements View.OnClickListener, OnResponseListener{

	private BaseActivity activity;
	private LayoutInflater inflater;
	private List<Task> tasks;
	
	/**
	 * Per-row view cache kept in the row's tag. t is reset on every bind, so a recycled row clicks
	 * through to the task it currently shows.
	 */
	class Holder{
		TextView tvTask; // 任务名称
		TextView tvReward; // 任务奖励
		TextView tvProgress; // 任务完成情况
		RelativeLayout rootTask; 
		Task t;
		public Task getTask() {
			return t;
		}
		public void setTask(Task t) {
			this.t = t;
		}

	}
	
	/**
	 * Prefix of the click log id; onClick appends the task id. The field is static, so all
	 * adapters share it, and onClick sets it back to the prefix after each tap.
	 */
	public static String taskFlag = "event-home-task-";

	/**
	 * Builds a private filtered copy, so later changes to the caller's list do not reach the
	 * adapter, and a null list gives an empty adapter. getChr() is called on every task with
	 * status 0, so it must not return null.
	 */
	public TaskListAdapter(BaseActivity activity,List<Task> tasks) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.tasks = new ArrayList<Task>();
		if(tasks != null){
			for(Task t : tasks){
				//只显示还没做的任务
				if(t.getStatus() != 0){
					continue;
				}
				//只显示慢性病任务
				if(!t.getChr().equals(PatientConst.CHR)){
					continue;
				}
				this.tasks.add(t);
			}
		}
	}

	@Override
	public int getCount() {
		if(tasks == null){
			tasks = new ArrayList<Task>();
		}
		return (tasks != null) ? tasks.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		
		// Returns null for every position; rows reach their Task through the Holder instead.
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	/**
	 * Unlike the constructor, keeps the caller's list as it is, with no status or chr filter, and
	 * holds a reference to it. A null argument is ignored and the current list stays.
	 */
	public void setData(List<Task> tasks){
		if(tasks != null){
			this.tasks = tasks;
			notifyDataSetChanged();

		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h = null;
		if(convertView == null){
			h = new Holder();
			convertView = inflater.inflate(R.layout.item_list_sugar_task, null);
			h.tvTask = (TextView) convertView.findViewById(R.id.tv_task);
			h.tvProgress = (TextView) convertView.findViewById(R.id.tv_progress);
			h.rootTask = (RelativeLayout) convertView.findViewById(R.id.root_task);
			h.tvReward = (TextView) convertView.findViewById(R.id.tv_reward);
			convertView.setTag(h);
			// The click listener is attached only when the row is first inflated; recycled rows
			// keep it.
			convertView.setOnClickListener(this);
		}else{
			h = (Holder) convertView.getTag();
		}
		Task ts = tasks.get(position);
		h.tvTask.setText(ts.getTaskName());
		// The reward gets a leading plus, so 5 shows as +5; a task finished once out of 3 shows
		// progress 完成1/3.
		h.tvReward.setText("+" + ts.getReward());
		h.setTask(ts);
		h.tvProgress.setText("完成" + ts.getFinishedTimes() + "/" + ts.getTimes());
		
		// Rows below their target count use the black colour and finished rows use text_bababa;
		// for example 1/3 is black and 3/3 is text_bababa.
		if(ts.getFinishedTimes() < ts.getTimes()){
			h.tvTask.setTextColor(activity.getResources().getColor(com.welletix.jkysim.R.color.black));
			h.tvReward.setTextColor(activity.getResources().getColor(com.welletix.jkysim.R.color.black));
		}else{
			h.tvTask.setTextColor(activity.getResources().getColor(com.welletix.jkysim.R.color.text_bababa));
			h.tvReward.setTextColor(activity.getResources().getColor(com.welletix.jkysim.R.color.text_bababa));
		}
		
		return convertView;
	}

	@Override
	public void onClick(final View v) {

		// getView set this tag, so it holds the tapped row's Holder and the task bound to it last.
		Holder h = (Holder) v.getTag();
		Task ts = h.getTask();
		String action = ts.getAction();

		// The check runs before logging, so a tap that returns here is not recorded.
		if(LoginHelper.getInstance().showLoginActivity(activity)){ // 用户是游客,进行登录或注册
			activity.Toast("您是游客，请先登录后再使用");
			return ;
		}

		LogController.insertLog(taskFlag +ts.getTaskId());
		if(action.equals(TaskUtil.task_userInfo)){ // 个人信息编辑界面
			Intent intent = new Intent(activity, PersonInfoActivity.class);
			intent.putExtra("task", true);
			activity.startActivity(intent);
		}else if(action.equals(TaskUtil.task_healthData)){ // 健康档案编辑界面
			activity.startActivity(new Intent(activity, HealthFileHomeActivty.class));
		}else if(action.equals("control/glucose")){ // 血糖录入界面
			Intent intent = new Intent(activity, SugarActivity.class);
			intent.putExtra("isactivity", "is");
			activity.startActivity(intent);
		}else if(action.equals("control/pressure")){ // 血压录入界面
			// Sets the static isWritePressure flag and opens MainActivity_pt_new only when
			// MainSelector.isNeedNewMain() is false; otherwise the tap is only logged.
			if(!MainSelector.isNeedNewMain()){//true 是新版主页，false旧版
				MainActivity_pt_new.isWritePressure = true;
				Intent intent = new Intent(activity, MainActivity_pt_new.class);
				activity.startActivity(intent);

			}
		}else if(action.equals("client/check/private")
				||action.equals("client/bulk/message")
				||action.equals("client/add")
				||action.equals("consulting/book") // 医生咨询的
				||action.equals("consulting/reporting")){
			// 这些任务在此不跳转
		}else if(action.contains("client/share")){ // 分享按钮
			activity.startActivity(new Intent(activity, ShareActivity.class));
		}else if(action.equals("littleq/question")){ // 小q提问按钮
			Intent enterLittleQ = new Intent(activity, LittleQMainActivity.class);
			activity.startActivity(enterLittleQ);
		}
		// Sets the shared static prefix back to its base value after each tap.
		taskFlag = "event-home-task-";
	}

	@Override
	public void onResponse(Object methodReturn, String msgId, boolean success) {
	}

	@Override
	public boolean isDisable() {
		return false;
	}
	
}
