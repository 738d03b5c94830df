/*
 * Shows the coin rule page from a static layout under a fixed title, and logs a page view each
 * time the screen resumes.
 */
package com.ixrelor.area_patient.area_mine;

import android.os.Bundle;
import android.view.View;

import cn.daltevik.wentang.R;

import com.welletix.jkyslog.LogController;
import com.ixrelor.base.BaseSetMainContentViewActivity;

/**
 * 糖币规则
 */
public class OldCoinRuleActivity extends BaseSetMainContentViewActivity
		implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_coin_rule);
		setTitle("糖币规则");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from another screen records one more view.
		LogController.insertLog("page-mycoin-rule");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
