package com.ixrelor.area_patient.area_clinic;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.common.manager.ApiManager;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.model.Consultant;
import com.welletix.jkyslog.LogController;
import com.welletix.network.PtListener;
import com.ixrelor.App;
import com.ixrelor.area_patient.area_mine.MyInfoUtil;
import com.ixrelor.base.BaseSetMainContentViewActivity;

import java.util.List;

import android.text.TextUtils;

/**
 * Searches for doctors by name and lists the results; tapping one opens DoctorDetailActivity with
 * its conId, name and private flag. The search button and each resume send the same name query
 * through ApiManager. processResult receives the reply for the "list-consultant-searchName"
 * action. An empty result keeps the previous list and shows a dialog instead.
 */
public class SearchDoctorActivity extends BaseSetMainContentViewActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PtListener<ActionBase>{
	private ListView lvDoctor;
	private List<Consultant> consultants;
	private DoctorListAdapter doctorListAdapter;
	private Button mBtnSearch;
	private EditText mEditSearch;
	private List<String> mToList;
	private String mTo;
	private TextView mTvContent;
	private TextView mTvOk;
	private MyInfoUtil myInfoUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_search_doctor_older);
		setTitle("搜索医生");
		mBtnSearch = (Button) findViewById(R.id.btn_search);
		mEditSearch = (EditText) findViewById(R.id.edt_search);
		lvDoctor = (ListView) findViewById(R.id.lv_doctors);
		lvDoctor.setOnItemClickListener(this);
		mBtnSearch.setOnClickListener(this);
		
		myInfoUtil = new MyInfoUtil();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		String name = mEditSearch.getText().toString();
		switch (v.getId()) {
		case R.id.btn_search:
			LogController.insertLog("event-docserach-search");
			// Blank input sends nothing and only shows a prompt.
			if(!TextUtils.isEmpty(name)){
				showLoadDialog();
				BaseCommonUtil.hideKeyBoard(this);
				ApiManager.listConsultantSearchName(this, name);
			}else {
				Toast("请输入医生姓名后再查找");
			}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LogController.insertLog("page-doctor-search");
		String name = mEditSearch.getText().toString(); 
		// Resuming with text already typed reruns the search without the loading dialog,
		// refreshing the list after returning from a detail page.
		if(!TextUtils.isEmpty(name)){
			ApiManager.listConsultantSearchName(this, name);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void processResult(ActionBase result, String action, int resultCode) {
		hideLoadDialog();
		if("list-consultant-searchName".equals(action)){
			// Replies for other actions are ignored, and the reply for this action is cast to
			// DoctorListResponse.
			DoctorListResponse pojo = (DoctorListResponse) result;
			if(pojo != null && pojo.isResultSuccess()){
				List<Consultant> found = pojo.getConsultants();
				
				App application = (App) this.getApplication();
				
				if(found != null && !found.isEmpty()){
					consultants = found;
					// The adapter is created on the first non-empty result and is later only given
					// new data.
					if(doctorListAdapter == null){
						doctorListAdapter = new DoctorListAdapter(context, consultants);
						lvDoctor.setAdapter(doctorListAdapter);
					} else {
						doctorListAdapter.setData(consultants);
					}
				}else {
					showSugerCriticizeDialog("没有找到符合条件的医生");
				}
			}
		}
	}
	
	private void showSugerCriticizeDialog(String showMsg) {
		final AlertDialog myDialog = new AlertDialog.Builder(this).create();
		myDialog.show();
		myDialog.setCancelable(true);
		// The content is set on the window after show(), since an AlertDialog sets up its own
		// layout when it is first shown.
		myDialog.getWindow().setContentView(R.layout.dialog_show_success);
		mTvContent = (TextView) myDialog.getWindow().findViewById(R.id.tv_content);
		mTvOk = (TextView) myDialog.getWindow().findViewById(R.id.tv_ok);
		mTvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		mTvContent.setText(showMsg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position counts header rows, so they are subtracted; with one header, position 1 maps to
		// the first consultant.
		Consultant consultant = consultants.get(position - lvDoctor.getHeaderViewsCount());
		long conId = consultant.getConId();
		String name = consultant.getName();
		boolean privateConsultant = consultant.isPrivateConsultant();
		Intent intent = new Intent(this, DoctorDetailActivity.class);
		intent.putExtra("conId", conId);
		intent.putExtra("name", name);
		intent.putExtra("privateConsultant", privateConsultant);
		startActivity(intent);
	}
	
	
}
