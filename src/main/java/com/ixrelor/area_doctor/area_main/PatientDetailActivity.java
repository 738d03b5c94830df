/*
 * Shows one patient's details, using the patient id passed in the "cid" extra. It builds three
 * page fragments and asks PatientDetailLoader for the patient's info. onResponse fills the header
 * (name, avatar, diabetes type, sex), hands the info to the fragments and only then attaches the
 * pager adapter. Page changes mark one of three icons as selected. Tapping the guide view opens
 * the report preview once a positive report id has arrived.
 */
package com.ixrelor.area_doctor.area_main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_doctor.area_main.patient_detail.PatientBaseHealthFragment;
import com.ixrelor.area_doctor.area_main.patient_detail.PatientBaseInfoFragment;
import com.ixrelor.area_doctor.area_main.patient_detail.PatientInfoPOJO;
import com.ixrelor.area_doctor.area_main.patient_detail.PatientRecentSugarFragment;
import com.ixrelor.area_doctor.area_outPatient.ReportPreviewActivity;
import com.ixrelor.area_doctor.model.Cinfo;
import com.ixrelor.area_patient.entity.Diabetes;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.util.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class PatientDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager viewPager;
	private TextView guideView;
	private TextView nameView;
	private ImageView iconView;
	private TextView sexView;
	private TextView sugarView;
	private PatientDetailPagerAdapter pagerAdapter;
	/**
	 * -1 marks a missing "cid" extra; onCreate calls finish() on any negative id.
	 */
	private int patientId = -1;
	/**
	 * Stays 0 until a successful response sets it, so the guide view does nothing before that, or
	 * when the response carries no positive report id.
	 */
	private int reportId;

	private ImageView manualIcon;
	private ImageView machineIcon;
	private ImageView bloodPressureIcon;

	/**
	 * Created once in initViews; every adapter holds these same instances, and onResponse pushes
	 * data into them.
	 */
	PatientBaseInfoFragment baseInfoFragment;
	PatientBaseHealthFragment baseHealthFragment;
	PatientRecentSugarFragment recentSugarFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("病人详情");
		// Clicks on the right title button reach onClick, which first hands every click to the
		// base class.
		getRightView("趋势图").setOnClickListener(this);
		setMainContentView(R.layout.activity_patient_detail);
		// PatientFragment puts the selected list row's cid under this key.
		patientId = getIntent().getIntExtra("cid", -1);
		if (patientId < 0)
			finish();
		initViews();
		// The result arrives later through onResponse.
		PatientDetailLoader.getInstance(this).requestPatientInfo(this, patientId);
	}

	private void initViews() {
		// The fragments must exist before any adapter is built, because the adapter constructor
		// copies these field references; built in the other order, its list would hold nulls.
		baseInfoFragment = new PatientBaseInfoFragment();
		baseHealthFragment = new PatientBaseHealthFragment();
		recentSugarFragment = new PatientRecentSugarFragment();

		pagerAdapter = new PatientDetailPagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		guideView = (TextView) findViewById(R.id.tv_guide);
		nameView = (TextView) findViewById(R.id.tv_name);
		iconView = (ImageView) findViewById(R.id.img_icon);

		manualIcon = (ImageView) findViewById(R.id.img_manual);
		machineIcon = (ImageView) findViewById(R.id.img_machine);
		bloodPressureIcon = (ImageView) findViewById(R.id.img_blood_pressure);

		sugarView = (TextView) findViewById(R.id.tv_sugar);
		sexView = (TextView) findViewById(R.id.tv_sex);
		guideView.setOnClickListener(this);

		// Starting selection matches page 0.
		manualIcon.setSelected(true);
		machineIcon.setSelected(false);
		bloodPressureIcon.setSelected(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Pages 0, 1 and 2 are base info, base health and recent sugar, in that order; onPageSelected
	 * relies on the same order for its icons.
	 */
	class PatientDetailPagerAdapter extends FragmentPagerAdapter {
		List<BaseFragment> fragments = new ArrayList<BaseFragment>();

		public PatientDetailPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments.add(baseInfoFragment);
			fragments.add(baseHealthFragment);
			fragments.add(recentSugarFragment);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		/**
		 * POSITION_NONE makes the ViewPager treat every existing page as removed when the data set
		 * changes, so the pages are rebuilt.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == guideView && reportId > 0) {
			Intent intent = new Intent(this, ReportPreviewActivity.class);
			intent.putExtra("rptId", reportId);
			startActivity(intent);
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onResponse(Object result, String taskId, boolean isLoadMoreTask) {
		if (result instanceof PatientInfoPOJO) {
			PatientInfoPOJO info = (PatientInfoPOJO) result;
			if (info.isResultSuccess()) {
				Cinfo ci = info.getCinfo();
				reportId = info.getRptId();
				// The guide view gets a button look only when a report exists, matching the check
				// in onClick.
				if (reportId > 0) {
					guideView
							.setBackground(getResources().getDrawable(R.drawable.corner_btn_bg));
				}
				String name = ci.getName();
				String avator = ci.getAvatar();
				nameView.setText(name);
				String strUrl = "http://images.example" + avator;
				// Shows the default avatar while the image loads. The avatar path is appended to
				// the image host prefix.
				iconView.setImageResource(R.drawable.patient_avatar_default);
				ImageManager.loadImageByDefaultImage(strUrl, context, iconView,
						R.drawable.patient_avatar_default);
				baseInfoFragment.setPatientInfo(info);
				baseHealthFragment.setPatientInfo(info);
				recentSugarFragment.updatePatientInfo(info);
				// The adapter is attached only here, after every fragment has its info, so no
				// pages show before the response.
				pagerAdapter = new PatientDetailPagerAdapter(getSupportFragmentManager());
				viewPager.addOnPageChangeListener(this);
				viewPager.setAdapter(pagerAdapter);

				// 判断是否有糖尿病信息
				Diabetes diabetes = info.getDiabetes();
				if (diabetes != null) {
					int diabeteType = diabetes.getDiabeteType();
					String text = null;
					// Types 1 to 4 map to type I, type II, gestational and special-type labels;
					// type 3 gives the gestational label. Any other value leaves text null, and
					// the view is hidden.
					switch (diabeteType) {
					case 1:
						text = "I型糖尿病";
						break;
					case 2:
						text = "II型糖尿病";
						break;
					case 3:
						text = "妊娠期糖尿病";
						break;
					case 4:
						text = "特殊类型糖尿病";
						break;
					}
					if (text == null) {
						sugarView.setVisibility(View.GONE);
					} else {
						sugarView.setText(text);
					}
				} else {
					sugarView.setVisibility(View.GONE);
				}

				// Sex 1 gives the male label and selects the name view; every other value gives
				// the female label.
				if (info.getCinfo().getSex() == 1) {
					nameView.setSelected(true);
					sexView.setText("男");
				} else {
					nameView.setSelected(false);
					sexView.setText("女");
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Exactly one icon is selected per page; positions outside 0 to 2 leave the icons
		// unchanged.
		if (position == 0) {
			manualIcon.setSelected(true);
			machineIcon.setSelected(false);
			bloodPressureIcon.setSelected(false);
		} else if (position == 1) {
			manualIcon.setSelected(false);
			machineIcon.setSelected(true);
			bloodPressureIcon.setSelected(false);
		} else if (position == 2) {
			manualIcon.setSelected(false);
			machineIcon.setSelected(false);
			bloodPressureIcon.setSelected(true);
		}
	}

}
