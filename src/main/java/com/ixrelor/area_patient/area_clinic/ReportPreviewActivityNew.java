/*
 * Shows a report's health guidance read-only. The guidance comes from a ReportPOJO extra or from
 * separate entity and report extras, or it is fetched by rptId when that extra is present.
 * initData fills the text views and joins the contents of every selected check item, one per line,
 * into the check view. It runs again when a fetched ReportPOJO arrives. Opening the screen also
 * removes red-point entries keyed by each id it was given, and the title and the page name logged
 * on resume depend on the isWrite extra.
 */
package com.ixrelor.area_patient.area_clinic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkyslog.LogController;
import com.ixrelor.area_doctor.area_outPatient.ReportAPI;
import com.welletix.model.Report;
import com.ixrelor.area_patient.area_mine.HealthGuidePOJO;
import com.ixrelor.base.BaseSetMainContentViewActivity;
import com.ixrelor.database.RedPointDBService;

import java.util.ArrayList;
import java.util.List;
import com.welletix.area_patient.area_clinic.ReportPreview;

public class ReportPreviewActivityNew extends BaseSetMainContentViewActivity{

	private TextView mEdtDrugMonitor;
	private TextView mEdtSugarMonitor;
	private TextView mEtGlucoseCtl;
	private TextView mEdtCheckMonitor;
	/**
	 * Replaced in onCreate and in onResponse; it becomes null if no entity extra was passed, and
	 * then initData leaves the views untouched.
	 */
	private ReportPreview entity = new ReportPreview();
	/**
	 * initData sets this to the same object as entity, so changes made through either name affect
	 * both.
	 */
	private ReportPreview filteredEntity = new ReportPreview();
	private boolean isWrite = false;
	private Report report;
	private boolean fromPush;
	private ReportPOJO reportPOJO;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setMainContentView(R.layout.activity_report_preview_new);
		
		reportPOJO = (ReportPOJO) getIntent().getSerializableExtra("reportPOJO");
		if(reportPOJO != null){
			// A ReportPOJO extra comes from ReportFragment's single-report reply; without it, the
			// entity and report extras are read.
			entity = reportPOJO.getContent();
		}else{
			entity = (ReportPreview) getIntent().getSerializableExtra("entity");
			report = (Report) getIntent().getSerializableExtra("report");
		}

		isWrite = getIntent().getBooleanExtra("isWrite", false);
		
		Intent in = getIntent();
		fromPush = in.getBooleanExtra("fromPush", false);
		Bundle bundle = in.getExtras();
		//初始化控件
		initView();
		
		initData();

        //传入 rptId 时查询一次报告详情，并清除相关红点缓存
        try{
            // -1 means no rptId was passed, so no fetch is made; ReportFragment's row click passes
            // one.
            long rptId = bundle.getLong("rptId", -1);
            if(rptId > -1){
                showLoadDialog();
                ReportAPI.getInstance(context).showReportNew(this, rptId);
            }
            // Each key is deleted in its own try, so that a missing report or reportPOJO, which
            // makes its call throw, does not skip the later deletions.
            try {
            	RedPointDBService.getInstance(context).delete(report.getRptId() + "");//删除红点缓存
			} catch (Exception e) {
				e.printStackTrace();
			}
            try {
            	RedPointDBService.getInstance(context).delete(report.getConId() + "");//删除大红点红点缓存
			} catch (Exception e) {
				e.printStackTrace();
			}
            try {
            	RedPointDBService.getInstance(context).delete(reportPOJO.getRptId() + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
            try {
            	RedPointDBService.getInstance(context).delete(reportPOJO.getCid() + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
            try {
            	RedPointDBService.getInstance(context).delete(rptId + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
            try {
                // -100 is the fallback when no conId was passed, and that key is still deleted.
                long conId = bundle.getLong("conId", -100);
    			RedPointDBService.getInstance(context).delete(conId+"");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void initData() {
		// 加载保存的健康指导内容
		if (entity != null) {
			filteredEntity = entity;
			
			
			mEtGlucoseCtl.setText(entity.getGlucoseControlDesc());
			mEdtDrugMonitor.setText(entity.getMedicationSuggest());
			mEdtSugarMonitor.setText(entity.getGlucoseSuggestDesc());// 监测指导

			List<HealthGuidePOJO.SuggestCheckInfoList> suggestCheckInfoLists = entity
					.getSuggestCheckItemList();
			List<HealthGuidePOJO.SuggestCheckInfoList> selectedCheckInfoLists = new ArrayList<HealthGuidePOJO.SuggestCheckInfoList>();

			StringBuffer strCom = new StringBuffer();

			// A group is kept only if at least one item is selected, and its item list is cut down
			// to those items; e.g. a group with selected A and unselected B adds A's content plus
			// a newline and keeps only A.
			if (suggestCheckInfoLists != null) {
				for (HealthGuidePOJO.SuggestCheckInfoList suggestCheckInfoList : suggestCheckInfoLists) {
					if (suggestCheckInfoList != null) {
						List<HealthGuidePOJO.SuggestCheckItemList> itemList = suggestCheckInfoList
								.getSuggestCheckItemList();

						List<HealthGuidePOJO.SuggestCheckItemList> selectedItems = new ArrayList<HealthGuidePOJO.SuggestCheckItemList>();

						if (itemList != null) {
							boolean show = false;
							for (HealthGuidePOJO.SuggestCheckItemList item : itemList) {
								if (isWrite) {
									if (item != null && item.isSelected) {
										strCom.append(item.getContent());
										strCom.append("\n");
										selectedItems.add(item);
										show = true;
									}
								} else {
									if (item != null && item.isSelected) {
										strCom.append(item.getContent());
										strCom.append("\n");
										selectedItems.add(item);
										show = true;
									}
								}
							}

							if (show) {
								suggestCheckInfoList
										.setSuggestCheckItemList(selectedItems);
								// 过滤未选择的项
								selectedCheckInfoLists.add(suggestCheckInfoList);
							}
						}

					}

				}

				// With no selected group, filteredEntity keeps the original list.
				if(selectedCheckInfoLists != null && selectedCheckInfoLists.size() > 0)
					filteredEntity.setSuggestCheckItemList(selectedCheckInfoLists);

				// The check view is only updated when the entity has a check list.
				mEdtCheckMonitor.setText(strCom);
				
			}
		}
	}
	
	private void initView() {
		mEtGlucoseCtl = (TextView) findViewById(R.id.editText1); // 血糖控制程度描述
		mEdtDrugMonitor = (TextView) findViewById(R.id.edt_drug_monitor); // 用药指导
		mEdtSugarMonitor = (TextView) findViewById(R.id.edt_sugar_monitor); // 监测指导
		mEdtCheckMonitor = (TextView) findViewById(R.id.tv_check_monitor); // 推荐检查

		setTitle("健康指导预览");
		
		// Only with isWrite does the screen get a right-hand submit button wired to onClick.
		if (isWrite) {
			getRightView("提交").setOnClickListener(this);
			setTitle("健康指导预览");
		}else
			setTitle("健康指导");
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
        }
	}
	
	@Override
	protected void onResume() {
		// 页面跟踪--健康指导
		super.onResume();
		// The page name logged differs between the isWrite preview and the read-only view.
		if (isWrite) {
			LogController.insertLog("page-report-preview");
		} else {
			LogController.insertLog("page-im-report");
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	public void onResponse(Object response, String taskId, boolean rawData) {
		hideLoadDialog();
		if (response instanceof ReportPOJO) {
			reportPOJO = (ReportPOJO) response;
			entity = reportPOJO.getContent();
			// initData touches views, so it is posted to the UI thread in case the reply arrives
			// on another thread.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					initData();
				}
			});
		}
	}

}
