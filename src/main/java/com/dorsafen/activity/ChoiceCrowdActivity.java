/*
 * First screen of the diagnostic flow: it requests a crowd list on create and shows the first two
 * entries as two tappable icons with titles. A tap routes by that entry's type value,
 * HIGH_FACTOR_SCREEN to HighRiskModelChoiceActivity and TREAT_PLAN to TreatmentPlanActivity,
 * passing the type and backDialog=true. Both the hardware back key and the on-screen back button
 * ask for confirmation before finishing. crowdType1 and crowdType2 are the only state linking the
 * server reply to click handling, so taps do nothing until the reply has set them.
 */
package com.dorsafen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.ChooseCrowdListData;
import com.dorsafen.result.CrowdData;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.ImageManager;
import com.ixrelor.util.LogUtil;

import java.util.ArrayList;

/** 人群类型选择界面 */
public class ChoiceCrowdActivity extends BaseActivity implements
		View.OnClickListener, MedicalVolleyListener {

	private TextView backButton;
	private ImageView crowdIcon1;
	private ImageView crowdIcon2;
	private TextView crowdTitle1;
	private TextView crowdTitle2;

	/**
	 * Each stays null until its list entry arrives with an icon URL.
	 */
	private String crowdType1;
	private String crowdType2;

	/** 初始化数据 */
	private void loadCrowdList() {
		// The dialog is hidden again in successResult or errorResult.
		this.showLoadDialog();
		// 初始化数据
		MedicalApiManager.chooseCrowdList(this);
	}

	/** 初始化控件 */
	private void initViews() {
		crowdIcon1 = (ImageView) ChoiceCrowdActivity.this
				.findViewById(R.id.choice_crowd1);
		crowdIcon2 = (ImageView) ChoiceCrowdActivity.this
				.findViewById(R.id.choice_crowd2);
		crowdTitle1 = (TextView) ChoiceCrowdActivity.this
				.findViewById(R.id.choice_crowd1_text);
		crowdTitle2 = (TextView) ChoiceCrowdActivity.this
				.findViewById(R.id.choice_crowd2_text);
		backButton = (TextView) ChoiceCrowdActivity.this
				.findViewById(R.id.choice_crowd_back);
	}

	/** 绑定监听器 */
	private void bindListeners() {
		backButton.setOnClickListener(this);
		crowdIcon1.setOnClickListener(this);
		crowdIcon2.setOnClickListener(this);
	}

	@Override
	public void errorResult(String errType, String errMsg) {
		this.hideLoadDialog();
	}

	@Override
	public void onBackPressed() {
		// Cancelable, so dismissing the dialog without choosing keeps the screen open.
		AlertDialog alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle("提示").setMessage("确定放弃本次测试吗？")
				.setCancelable(true)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ChoiceCrowdActivity.this.finish();
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.choice_crowd_back:
			// The on-screen back button goes through the same confirmation as the hardware key.
			onBackPressed();
			break;
		case R.id.choice_crowd1:
			// Slot 1 skips empty text as well as null, while slot 2 checks only null; an empty
			// type matches neither branch, so both slots then do nothing.
			if (!TextUtils.isEmpty(crowdType1)) {
				// Types other than these two are ignored.
				if ("HIGH_FACTOR_SCREEN".equals(crowdType1)) {
					intent = new Intent(ChoiceCrowdActivity.this,
							HighRiskModelChoiceActivity.class);
					intent.putExtra("typeValue", crowdType1);
					intent.putExtra("backDialog", true);
					startActivity(intent);
				} else if ("TREAT_PLAN".equals(crowdType1)) {
					intent = new Intent(ChoiceCrowdActivity.this,
							TreatmentPlanActivity.class);
					intent.putExtra("typeValue", crowdType1);
					intent.putExtra("backDialog", true);
					startActivity(intent);
				}
			}
			break;
		case R.id.choice_crowd2:
			if (crowdType2 != null) {
				if ("HIGH_FACTOR_SCREEN".equals(crowdType2)) {
					intent = new Intent(ChoiceCrowdActivity.this,
							HighRiskModelChoiceActivity.class);
					intent.putExtra("typeValue", crowdType2);
					intent.putExtra("backDialog", true);
					startActivity(intent);
				} else if ("TREAT_PLAN".equals(crowdType2)) {
					intent = new Intent(ChoiceCrowdActivity.this,
							TreatmentPlanActivity.class);
					intent.putExtra("typeValue", crowdType2);
					intent.putExtra("backDialog", true);
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_crowd_ui);
		initViews();
		bindListeners();
		// Sent after the views exist and listeners are bound, because the reply writes into those
		// views and the stored types.
		loadCrowdList();
		LogUtil.addLog(context, "page-diagnostic-procedure-person");
	}

	@Override
	public void successResult(String jsonData, String url) {
		this.hideLoadDialog();
		if ("http://api.health.example/medical/diagnoseStep/chooseCrowdList".equals(url)) {
			// 解析
			ChooseCrowdListData crowdListData = GSON
					.fromJson(jsonData,
							new TypeToken<ChooseCrowdListData>() {
							}.getType());
			// A null parse result becomes a null list, so the size check below covers it.
			ArrayList<CrowdData> crowdList = crowdListData == null ? null
					: crowdListData.getChooseCrowdList();
			// Fewer than two entries leave the screen unchanged with both types null; entries
			// after the second are ignored.
			if (crowdList != null && crowdList.size() >= 2) {
				// Null or empty titles keep the text already in the view.
				if (crowdList.get(0).getTitle() != null
						&& !crowdList.get(0).getTitle().equals("")) {
					crowdTitle1.setText(crowdList.get(0).getTitle());
				}
				// The type is stored only together with the icon, so an entry without an icon URL
				// leaves that slot doing nothing when tapped.
				if (crowdList.get(0).getIconURL() != null) {
					crowdType1 = crowdList.get(0).getTypeValue();
					// The icon path is appended to a fixed static host, and each slot uses its own
					// placeholder drawable while loading.
					ImageManager.loadImageByDefaultImage(
							"http://static.health.example"
									+ crowdList.get(0).getIconURL(), this,
							crowdIcon1, R.drawable.default_bb);
				}
				if (crowdList.get(1).getTitle() != null
						&& !crowdList.get(1).getTitle().equals("")) {
					crowdTitle2.setText(crowdList.get(1).getTitle());
				}
				if (crowdList.get(1).getIconURL() != null) {
					crowdType2 = crowdList.get(1).getTypeValue();
					ImageManager.loadImageByDefaultImage(
							"http://static.health.example"
									+ crowdList.get(1).getIconURL(), this,
							crowdIcon2, R.drawable.default_self);
				}
			}
		}
	}

}
