/*
 * Shows the diet guidance text. On creation it sets the "dietRedpoint" preference to true and
 * requests the guide rule with the "COMPLICATION" type. When the guide-rule URL answers, the body
 * is parsed into GuideRuleData and its content goes into the text view. Errors only close the
 * loading dialog.
 */
package com.dorsafen.activity.diet;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.google.gson.reflect.TypeToken;
import com.welletix.tools.PreferenceUtil;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.GuideRuleData;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.LogUtil;

import java.lang.reflect.Type;

public class DietGuideActivity extends BaseActivity implements MedicalVolleyListener{

	private ImageView backButton;
	private TextView contentText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diet_guide);
		initViews();
		// DietHomeActivity reads this flag in onResume and after its service-head reply, and hides
		// the red point on its guide button once it is true.
		PreferenceUtil.put(this, "dietRedpoint", true);
		loadGuideRule();
		setListeners();
		LogUtil.addLog(context, "page-medical-meal-attention"); //记录
	}
	private void loadGuideRule() {
		showLoadDialog();
		MedicalApiManager.getInstance().guideRule(this, "COMPLICATION");
	}
	private void setListeners() {
		backButton.setOnClickListener(this);
	}
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.diet_guide_back);
		contentText = (TextView) findViewById(R.id.diet_guide_content);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.diet_guide_back:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void successResult(String result, String url) {
		hideLoadDialog();
		// Replies for any other URL are ignored, apart from closing the loading dialog above.
		if("http://api.health-app.example/medical/diet/guideRule".equals(url)){
			Type type = new TypeToken<GuideRuleData>() {
			}.getType();
			GuideRuleData bean = GSON.fromJson(result, type);
			if(bean != null){
				// Prefixing an empty string turns a null content into the text "null" instead of
				// throwing.
				contentText.setText(""+bean.getContent());
			}
		}
	}
	@Override
	public void errorResult(String result, String url) {
		hideLoadDialog();
	}
}
