/*
 * Lets the user choose between two groups before a diagnosis flow starts. onCreate requests the
 * group list from MedicalApiManager. successResult maps entry 0 onto the care icon and text and
 * entry 1 onto the diabetes icon and text, keeping each entry's type value. Tapping an icon opens
 * the next screen with that type value, and back, by button or system key, asks for confirmation
 * before closing.
 */
package com.dorsafen.activity.diagnose;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.google.gson.reflect.TypeToken;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.ChooseCrowdListData;
import com.dorsafen.result.CrowdData;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.ImageManager;
import com.ixrelor.util.LogUtil;

import java.util.ArrayList;

/**
 * 选择人群界面（关爱和糖友）
 *
 */

public class ChoiceCrowdActivity extends BaseActivity implements
		View.OnClickListener, MedicalVolleyListener {

	private ImageView careIcon;
	private ImageView sugarFriendIcon;
	private TextView backButton;
	private TextView careMsg;
	private TextView sugarFriendMsg;
	/**
	 * Both values stay null until the list arrives with an icon address for that entry, so a tap
	 * before then passes a null "typeValue".
	 */
	private String careTypeValue;
	private String sugarFriendTypeValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_crowd);
		initViews();
		bindListeners();
		// This is called after bindListeners, so the icons can already be tapped while the request
		// is pending.
		loadCrowdList();

		LogUtil.addLog(context, "page-diagnostic-procedure-person");
	}

	private void loadCrowdList() {
		showLoadDialog();
		MedicalApiManager.getInstance().chooseCrowdList(this);

	}

	private void initViews() {
		careIcon = (ImageView) findViewById(R.id.activity_health_choice_careill);
		sugarFriendIcon = (ImageView) findViewById(R.id.activity_health_choice_sugarfriend);
		careMsg = (TextView) findViewById(R.id.activity_health_choice_careMsg);
		sugarFriendMsg = (TextView) findViewById(R.id.activity_health_choice_sugarfriendMsg);
		backButton = (TextView) findViewById(R.id.activity_health_choice_back);
	}

	private void bindListeners() {
		careIcon.setOnClickListener(this);
		sugarFriendIcon.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = null;
		switch (id) {
		case R.id.activity_health_choice_back:
			// The button goes through the overridden onBackPressed, so it shows the same
			// confirmation dialog as the system back key.
			onBackPressed();
			break;
		case R.id.activity_health_choice_careill:
			intent = new Intent(this,HighRiskModelChoiceActivity.class);
			intent.putExtra("typeValue", careTypeValue);
			// Both choices pass "backDialog" true; only the diabetes choice also sets
			// "isDiabetes".
			intent.putExtra("backDialog", true);
			startActivity(intent);
			break;
		case R.id.activity_health_choice_sugarfriend:
			intent = new Intent(this,DiabetesMellitusTypeActivity.class);
			intent.putExtra("typeValue", sugarFriendTypeValue);
			intent.putExtra("backDialog", true);
			intent.putExtra("isDiabetes", true);
			startActivity(intent);
			break;
		}

	}

	/**
	 * volley 返回结果监听
	 */
	@Override
	public void successResult(String succString, String name) {
		hideLoadDialog();

		if ("http://api.health-app.example/medical/diagnoseStep/chooseCrowdList".equals(name)) {
				ChooseCrowdListData cc = GSON.fromJson(succString,
						new TypeToken<ChooseCrowdListData>() {
						}.getType());
				ArrayList<CrowdData> chooseCrowdList = cc == null ? null : cc.getChooseCrowdList();
				// With fewer than two entries nothing changes, and the layout's own text and
				// images stay.
				if (chooseCrowdList != null && chooseCrowdList.size() >= 2) {
					// A null or empty title keeps the layout text; a title of "" leaves careMsg as
					// it was.
					if (chooseCrowdList.get(0).getTitle() != null && !chooseCrowdList.get(0).getTitle().equals("")) {
						careMsg.setText(chooseCrowdList.get(0).getTitle());
					}
					// The type value is taken only when an icon address is present, so an entry
					// with a title but no icon still leaves its tap value null.
					if (chooseCrowdList.get(0).getIconURL() != null) {
						careTypeValue = chooseCrowdList.get(0).getTypeValue();
						// The relative icon address is appended to the image host, and care_sugar
						// is the default image.
						ImageManager.loadImageByDefaultImage("http://static-image.health-app.example"+chooseCrowdList.get(0).getIconURL(), this, careIcon, R.drawable.care_sugar);
					}
					if (chooseCrowdList.get(1).getTitle() != null && !chooseCrowdList.get(1).getTitle().equals("")) {
						sugarFriendMsg.setText(chooseCrowdList.get(1).getTitle());
					}
					if (chooseCrowdList.get(1).getIconURL() != null) {
						sugarFriendTypeValue = chooseCrowdList.get(1).getTypeValue();
						ImageManager
								.loadImageByDefaultImage(
										"http://static-image.health-app.example" + chooseCrowdList.get(1).getIconURL(), this,
										sugarFriendIcon, R.drawable.senior_friend);
					}
				}
		}

	}

	@Override
	public void errorResult(String errorString, String name) {
		hideLoadDialog();
	}

	@Override
	public void onBackPressed() {
		// The dialog is cancelable, so tapping outside it or pressing back again just closes it,
		// the same as choosing 否.
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		AlertDialog dialog = builder
				.setTitle("提示")
				.setMessage("确定放弃本次测试吗？")
				.setCancelable(true)
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						})
				.setNegativeButton("否",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();// 创建对话框
		dialog.show();
	}
}
