/*
 * Shows one sport plan fetched from the server and starts a sporting session for it. onCreate
 * reads the plan id from the intent and requests the detail. successResult parses the detail,
 * fills the views through showDetail, then builds a SportingSaveData with a fresh UUID whose
 * fields fillSaveData partly reads back from those views. The start button hands that save object
 * to SportService and to SportingActivity, then closes this screen. Until a detail response has
 * arrived, sportDetailData and sportingSaveData are null, so the button does nothing.
 */
package com.dorsafen.activity.sport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.SportDetailData;
import com.dorsafen.result.SportingSaveData;
import com.dorsafen.service.SportService;
import com.dorsafen.tool.TimeUtil;
import com.ixrelor.base.BaseSetMainContentViewActivity;
import com.ixrelor.util.ImageManager;
import com.ixrelor.util.LogUtil;

public class SportDetailActivity extends BaseSetMainContentViewActivity implements
		MedicalVolleyListener {

	private TextView detailDesView;
	private TextView timeTargetView;
	private TextView stepTargetView;
	private TextView titleView;
	private TextView desView;
	private TextView subtitleView;
	private TextView heartRateTargetView;

	private ImageView iconView;

	/**
	 * Plan id from the "id" extra. It is -1 when the extra is absent, and then no request is made
	 * and the screen stays empty.
	 */
	private long sportId;

	private SportDetailData sportDetailData;

	/**
	 * State for the session about to start. It is built once per detail response and passed to
	 * both the service and the sporting screen.
	 */
	private SportingSaveData sportingSaveData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_sportdetail);
		findViewById(R.id.tv_startsport).setOnClickListener(this);
		initViews();
		LogUtil.addLog(this, "page-medical-sports-detail");
		sportId = getIntent().getLongExtra("id", -1);
		if (sportId >= 0) {
			showLoadDialog();
			MedicalApiManager.getInstance().getSportDetail(this, sportId);
		}

	}

	private void initViews() {
		changeTitleColor(R.color.food_text_blue);
		titleView = (TextView) findViewById(R.id.tv_sport_title);
		desView = (TextView) findViewById(R.id.tv_sport_des);
		detailDesView = (TextView) findViewById(R.id.tv_sport_detail_des);
		stepTargetView = (TextView) findViewById(R.id.tv_sportstep_target);
		heartRateTargetView = (TextView) findViewById(R.id.tv_heartrate_target);
		timeTargetView = (TextView) findViewById(R.id.tv_sporttime_target);
		subtitleView = (TextView) findViewById(R.id.tv_sport_subtitle);
		iconView = (ImageView) findViewById(R.id.iv_sport_icon);
		setTitle("运动方案");
	}

	@Override
	public void successResult(String result, String api) {
		if (api.equals("http://api.health-app.example/medical/sports/detail")) {
			sportDetailData = (SportDetailData) GSON.fromJson(result,
					new com.google.gson.reflect.TypeToken<SportDetailData>() {
					}.getType());
			showDetail(sportDetailData);
			// showDetail must run before this, since fillSaveData copies the title and description
			// and parses the step and heart-rate targets from the text views that showDetail
			// filled.
			sportingSaveData = new SportingSaveData();

			sportingSaveData.genUUID();
			fillSaveData(sportingSaveData);
			
			hideLoadDialog();
		}
	}

	@Override
	public void errorResult(String result, String api) {
		// Only the detail request is handled here; the dialog is closed and the views keep their
		// layout defaults.
		if (api.equals("http://api.health-app.example/medical/sports/detail")) {
			hideLoadDialog();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_startsport:
				if (sportDetailData == null || sportingSaveData == null) {
					break;
				}
				Intent iservice = new Intent(SportDetailActivity.this,
						SportService.class);
				// The same save object goes to the service as sportData and to the screen as
				// detail, so both start from one UUID and one start time.
				iservice.putExtra("sportData", sportingSaveData);
				startService(iservice);
				Intent i = new Intent(SportDetailActivity.this,
						SportingActivity.class);
				i.putExtra("title", sportDetailData.getTitle());
				i.putExtra("detail", sportingSaveData);
				i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(i);
				// Finishing removes the detail screen, so leaving the session does not come back
				// here.
				SportDetailActivity.this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化第一次提交的数据
	 */
	private void fillSaveData(SportingSaveData save) {
		if (save != null) {
			save.setTitle(titleView.getText().toString());
			save.setDes(desView.getText().toString());
			save.setImage("");
			if (sportDetailData != null) {
				// Targets arrive in seconds and are stored in milliseconds, e.g. 1800 s becomes
				// 1,800,000 ms.
				save.setSportTargetTime(sportDetailData
						.getTargetSportSeconds() * 1000);
				save.setAudioUrl(sportDetailData.getAudioUrl());
				// The session start time is the server's nowTime, not the device clock.
				save.setSportTime(sportDetailData.getNowTime());
				save.setSportPlanId(sportDetailData.getId());
			}
		
			save.setHeartrateTarget(Integer.parseInt(heartRateTargetView
					.getText().toString()));
			save.setStepTarget(Integer.parseInt(stepTargetView.getText()
					.toString()));
			save.setStepPerMint(sportDetailData.getStepPerMint());

		}

	}

	private void showDetail(SportDetailData data) {
		// Concatenating with "" turns each value into text, so a null field is shown as "null".
		titleView.setText("" + data.getTitle());
		desView.setText("" + data.getSynopsis());
		subtitleView.setText("" + data.getSubTitle());
		stepTargetView.setText("" + data.getTargetStep());
		timeTargetView.setText(TimeUtil.ShowTime(data
				.getTargetSportSeconds() * 1000));
		detailDesView.setText("" + data.getSubSynopsis());
		heartRateTargetView.setText("" + data.getTargetHeartRate());
		// The server gives a relative image path, which is prefixed with the static image host;
		// app_defalut_new is the placeholder.
		ImageManager.loadImageByDefaultImage("http://static-image.health-app.example" + data.getImageUrl(),
				this, iconView, R.drawable.app_defalut_new);
	}

}
