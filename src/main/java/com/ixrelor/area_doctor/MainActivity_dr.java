package com.ixrelor.area_doctor;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_doctor.area_main.ChatFragment;
import com.ixrelor.area_doctor.area_main.MineFragment;
import com.ixrelor.area_doctor.area_main.PatientFragment;
import com.ixrelor.area_patient.VersionChecker;
import com.ixrelor.area_patient.area_login.ValidationAppverPOJO;
import com.ixrelor.area_system_option.SystemOptionAPI;
import com.ixrelor.area_patient.area_task.TaskManager;
import com.ixrelor.area_patient.area_task.TaskRewardPOJO;
import com.ixrelor.base.BaseActivity;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.jkysim.IMController;
import com.welletix.jkysim.IMManager;
import com.welletix.jkysim.listener.OnIMMessageListener;
import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.util.Const;
import com.ixrelor.widget.TabView;

import java.util.List;

public class MainActivity_dr extends BaseActivity implements OnClickListener,OnIMMessageListener{
	private int pendingTaskId = -1;
	Handler handler = new Handler();
	private KeyValueDBService dbService;
	//IM
	private IMManager imManager;
	
	//底部
	private TabView meTab;
	private TabView serviceTab;
	private TabView patientTab;
	private LinearLayout tabContainer;
	//Fragment的三个标签页的布局.
	private Fragment patientFragment;
	private Fragment chatFragment;
	private Fragment mineFragment;
	private Fragment currentFragment;
	
	private String message, latestVer;
	private boolean forceUpdate;
	
	private TextView versionDetailView, okView;
	private View cancelView; // the shared dialog_version_check holds an ImageView tv_cancel

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		//init view
		tabContainer = (LinearLayout) findViewById(R.id.ll_tab);

		//init tabView
		LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
		serviceTab = new TabView(context, null);
		serviceTab.setData(R.drawable.tab_service_selector);
		patientTab = new TabView(context, null);
		patientTab.setData(R.drawable.tab_patient_selector);
		meTab = new TabView(context, null);
		meTab.setData(R.drawable.tab_me_selector);
		
		tabContainer.addView(serviceTab, layoutParams);
		tabContainer.addView(patientTab, layoutParams);
		tabContainer.addView(meTab, layoutParams);
		
		serviceTab.setTag(0);
		patientTab.setTag(1);
		meTab.setTag(2);
		
		serviceTab.setOnClickListener(this);
		patientTab.setOnClickListener(this);
		meTab.setOnClickListener(this);

		//init fragment
		patientFragment = new PatientFragment();
		chatFragment = new ChatFragment();
		mineFragment = new MineFragment();
		
		//初始默认加载首页
		currentFragment = patientFragment;
		
		beginTransaction()
		.add(R.id.fragment_content, patientFragment)
		.add(R.id.fragment_content, chatFragment)
		.add(R.id.fragment_content, mineFragment)
		.hide(chatFragment)
		.hide(mineFragment)
		.show(patientFragment)
		.commit();
		
		boolean isFromBank = getIntent().getBooleanExtra("from_bankcard", false);
		if (isFromBank) {
			meTab.setSelected(true);
		}else {
			patientTab.setSelected(true);
		}
		//init data
		dbService = KeyValueDBService.getInstance(context);

		//set IM connection receiver.
		imManager = IMManager.getInstance();
		IMController.getInstance().setOnIMMessageListener(this);
		
			VersionChecker.getInstance(this).validateAppVersion(this, Const.APP_VER);
		SystemOptionAPI.getInstance(context).getSysconfReport();
		//init notify num.
		List<ChatGroup> sections = imManager.getSections();
		int allUnread = 0;
		for (int i = 0; i < sections.size(); i++) {
			allUnread += sections.get(i).getUnread();
		}
		if (allUnread == 0) {
			serviceTab.setImgUnreadVisiable(false);
		}else {
			serviceTab.setImgUnreadVisiable(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		pendingTaskId = Const.getTaskCheckDocPrivate(context);
		if (pendingTaskId != -1) {
			switchTab(1);
			TaskManager.getInstance(context).getReward(this, pendingTaskId);
		}
	}

	@Override
	public void onClick(View v) {
		Integer tag = null;
		try {
			tag = (Integer) v.getTag();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tag != null) {
			switchTab(tag);
		}
	}

	/**切换页面
	 * @param index 0 : clinic_service tab
	 * 				1 : patient tab
	 * 				2 : me tab
	 */
	private void switchTab(int index){
		//更改底部样式
		patientTab.setSelected(false);
		serviceTab.setSelected(false);
		meTab.setSelected(false);
		
		//隐藏当前fragment
		beginTransaction().hide(currentFragment).commit();
		
		//切换fragment
		switch (index) {
		case 0:
			serviceTab.setSelected(true);
			currentFragment = chatFragment;
			break;
		case 1:
			patientTab.setSelected(true);
			currentFragment = patientFragment;
			break;
		case 2:
			meTab.setSelected(true);
			currentFragment = mineFragment;
			break;
		}	
			//恢复或加载目标fragment
		beginTransaction().show(currentFragment).commit();
			
		
	}
	
	/**开始fragment事物
	 * @return a {@link FragmentTransaction} object
	 */
	private FragmentTransaction beginTransaction(){
		return getSupportFragmentManager().beginTransaction();
	}

	@Override
	public void onResponse(Object object, String taskId, boolean isCache) {
		if (taskId.equals("get-reward")) {
		TaskRewardPOJO pojo = (TaskRewardPOJO) object;
		if (pojo.isResultSuccess() && pojo.getCode() == 2000) {
			showTaskTip("检查专属病人情况任务完成");
			Const.setTaskCheckDocPrivate(context, -1);
		}
		}else if (taskId.equals("validation-appver")) {
			ValidationAppverPOJO pojo = (ValidationAppverPOJO) object;
			if (pojo != null && pojo.getCode() == 6200) {
				latestVer = pojo.getLatestVer();
				message = pojo.getMessage();
				forceUpdate = true;
				showVersionDialog(message);
			}else if (pojo != null && pojo.getCode() == 6100){
				latestVer = pojo.getLatestVer();
				message = pojo.getMessage();
				forceUpdate = false;
			}
		}
	}
	
	private void showVersionDialog(String showMsg){
       final AlertDialog myDialog = new AlertDialog.Builder(this).create();
       myDialog.show();
       myDialog.setCancelable(false);
       myDialog.getWindow().setContentView(R.layout.dialog_version_check);
       cancelView = myDialog.getWindow().findViewById(R.id.tv_cancel);
       okView = (TextView) myDialog.getWindow().findViewById(R.id.tv_ok);
       versionDetailView = (TextView) myDialog.getWindow().findViewById(R.id.tv_version_detail);
       versionDetailView.setText(showMsg);
       if (forceUpdate) {
    	   cancelView.setVisibility(View.GONE);
		}else {
			cancelView.setVisibility(View.VISIBLE);
		}
       okView.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url;
				if (Const.TYPE == Const.DORCTOR) { 
					//医生
					content_url = Uri.parse("http://server.health.example/drapp/");
				}else {
					//病人
					content_url = Uri.parse("http://server.health.example/app/");
				}
			intent.setData(content_url);
			startActivity(intent);
			myDialog.dismiss();
			finish();
		}
	});
       cancelView.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			KeyValueDBService.getInstance(context).put("version", latestVer);
			myDialog.dismiss();
		}
	});
       
	}
	
	@Override
	public IBinder asBinder() {
		return null;
	}
	
	@Override
	public void onMessage(List<ChatMessage> msg, int arg1) {
		
	}
	@Override
	public void onSession(List<ChatGroup> section) throws RemoteException {
		section = imManager.getSections(); // the IM passes only the changed groups
		int allUnread = 0;
		for (int i = 0; i < section.size(); i++) {
			allUnread += section.get(i).getUnread();
		}
		if (allUnread == 0) {
			serviceTab.setImgUnreadVisiable(false);
		}else {
			serviceTab.setImgUnreadVisiable(true);
		}
	}
	@Override
	public void onStatusChanged(int result, String resultCause) {
		
	}
}
