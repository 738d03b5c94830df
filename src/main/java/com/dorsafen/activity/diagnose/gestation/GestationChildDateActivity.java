/*
 * Collects either an expected due date or a last-period start date for a pregnancy diagnosis,
 * turns the chosen date into whole gestation weeks, and passes the enriched DiagnosisCommitData on
 * to GestationBMIActivity. onCreate builds the views and two SelectTimeView pickers, then reads
 * the incoming data from the "nextStepData" extra. Tapping either row sets the mode held in
 * iGestationChecked and opens that row's picker. The commit tap parses the chosen row's text,
 * stores the millis, computes weeks with calculat and starts the next screen. A posted
 * HealthTestEvent closes the screen, so the flow can be ended from elsewhere.
 */
package com.dorsafen.activity.diagnose.gestation;

import com.welletix.medical_service.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.event.HealthTestEvent;
import com.dorsafen.result.DiagnosisCommitData;
import com.ixrelor.widget.wheel.SelectTimeView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 妊娠分娩诊断2
 *
 */
public class GestationChildDateActivity extends BaseSetMainContentViewActivity {
	/**
	 * Chooses which date the commit step reads: true means due date, false means last period. It
	 * starts true, so a commit before any row is tapped uses the due-date row.
	 */
	private boolean iGestationChecked = true;

	private ImageView check_date_type_gestation_img;
	private TextView check_date_type_gestation_title;
	private TextView check_date_type_gestation_data;
	private TextView check_date_type_menstruation_title;
	private ImageView check_date_type_menstruation_img;
	private TextView check_date_type_menstruation_data;
	private SelectTimeView timeViewPre;
	private SelectTimeView timeViewMen;
	private TextView gestation_child_Date_commit;
	/**
	 * Used for display, for the picker bounds and for parsing on commit. Strings in yyyy-MM-dd
	 * form sort in the same order as the dates, which the picker listeners rely on when they
	 * compare strings.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.getDefault());
	private DiagnosisCommitData diagnosisCommitData;
	// 280*24*60*60*1000
	private final long limitTime = 280L * 24 * 60 * 60 * 1000;
	/**
	 * Latest due date the picker accepts: the current time plus 280 days. It is formatted once,
	 * when the activity is created, so the bound does not move while the screen stays open.
	 */
	private String preChildDate = dateFormat.format(TimeUtil.getCurrentTime()
			+ limitTime);
	/**
	 * Earliest last-period date the picker accepts: the current time minus 280 days, also fixed at
	 * creation.
	 */
	private String menstruationDate = dateFormat.format(TimeUtil
			.getCurrentTime() - limitTime);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.health_test));
		setMainContentView(R.layout.activity_gestation_child_date);
		initView();
		initData();
		// Subscribes onEventMainThread; onDestroy undoes this so the finished activity is not kept
		// as a subscriber.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Must have run before any commit, since onClick and calculat write into and read from this
	 * object. The extra is read under the same key this screen uses when it forwards the data.
	 */
	private void initData() {
		// 获取上层传递过来的数据
		diagnosisCommitData = (DiagnosisCommitData) getIntent()
				.getSerializableExtra("nextStepData");
	}

	private void initView() {
		check_date_type_gestation_img = (ImageView) findViewById(R.id.check_date_type_gestation_img);
		check_date_type_gestation_title = (TextView) findViewById(R.id.check_date_type_gestation_title);
		check_date_type_gestation_data = (TextView) findViewById(R.id.check_date_type_gestation_data);

		check_date_type_gestation_img.setOnClickListener(this);
		check_date_type_gestation_title.setOnClickListener(this);
		check_date_type_gestation_data.setOnClickListener(this);

		check_date_type_menstruation_title = (TextView) findViewById(R.id.check_date_type_menstruation_title);
		check_date_type_menstruation_img = (ImageView) findViewById(R.id.check_date_type_menstruation_img);
		check_date_type_menstruation_data = (TextView) findViewById(R.id.check_date_type_menstruation_data);

		check_date_type_menstruation_title.setOnClickListener(this);
		check_date_type_menstruation_img.setOnClickListener(this);
		check_date_type_menstruation_data.setOnClickListener(this);

		gestation_child_Date_commit = (TextView) findViewById(R.id.gestation_child_Date_commit);
		// The commit text starts in the disabled colour and turns white once either date row is
		// tapped; the click listener is attached either way.
		gestation_child_Date_commit.setTextColor(getResources().getColor(
				R.color.text_unable));
		gestation_child_Date_commit.setOnClickListener(this);
		// 设置提示内容
		String currTime = dateFormat.format(TimeUtil.getCurrentTime());
		// Only a hint: the row's text stays empty until a date is picked, and the commit check
		// treats empty text as no choice.
		check_date_type_gestation_data.setHint(currTime);
		timeViewPre = new SelectTimeView(this, currTime);
		timeViewMen = new SelectTimeView(this, currTime);

		timeViewPre.setOnTimeGotListener(new SelectTimeView.OnTimeGotListener() {

			@Override
			public void OnTimeGot(String time) {
				// A picked due date after preChildDate is not shown. Instead the picker is moved
				// back to that limit and the row keeps its old text. For example, a pick one day
				// past the limit compares greater than zero and is rejected.
				if (time.compareTo(preChildDate) > 0) {
					timeViewPre.setTime2View(preChildDate, true, false);
				} else {
					check_date_type_gestation_data.setText(time);
				}
			}
		});
		timeViewMen.setOnTimeGotListener(new SelectTimeView.OnTimeGotListener() {

			@Override
			public void OnTimeGot(String time) {
				// A picked last-period date before menstruationDate compares below zero. The
				// picker is reset to that earliest allowed date instead of the pick being shown.
				if (time.compareTo(menstruationDate) < 0) {
					timeViewMen.setTime2View(menstruationDate, false, true);
				} else {
					// Each accepted pick also sets the last-period text to 32 dip.
					check_date_type_menstruation_data.setTextSize(
							TypedValue.COMPLEX_UNIT_DIP, 32);
					check_date_type_menstruation_data.setText(time);
				}
			}
		});
		// Both pickers open on today; the flag pairs match the ones onClick passes through
		// setSelectTime for the same picker.
		timeViewPre.setTime2View(currTime, true, false);
		timeViewMen.setTime2View(currTime, false, true);
	}

	/**
	 * 根据预产期、末次月经计算孕周
	 */
	private int calculat(boolean isPreChild) {
		int month = 0;
		if (isPreChild) {
			// Due-date mode reads the due date already stored by onClick, so setDueDate must come
			// first. The days remaining until that date are subtracted from 280. For example, a
			// due date 140 days away gives 280 - 140 = 140 days.
			float gestationMonth = (280 - (((float) (diagnosisCommitData
					.getDueDate() - TimeUtil.getCurrentTime()) / 1000f / 60f)
					/ 60f / 24f));
			// The cast binds to the float before the division, so this is integer division by 7
			// and truncates. For example, 146.6 days becomes 146, and 146 / 7 = 20 weeks.
			month = (int) gestationMonth / 7;

		} else {
			// Last-period mode: the milliseconds elapsed since the stored last-period date, which
			// onClick must have set first.
			float lmpMonth = (float) (TimeUtil.getCurrentTime() - diagnosisCommitData
					.getLmpDate());
			float lmpDay = lmpMonth / 1000f / 60f / 60f / 24f;
			float gestationMonth = lmpDay / 7f;

			// Truncates to whole weeks: 70 days gives 10.0, which becomes 10; 76 days gives 10.86,
			// which also becomes 10.
			month = (int) gestationMonth;
		}
		return month;
	}

	/**
	 * Shows the picker for the given row. If the row already holds a date, the picker is moved to
	 * it, so reopening continues from the previous choice rather than the initial date.
	 */
	private void setSelectTime(SelectTimeView selectTimeView,
			TextView textView, boolean isPreChild, boolean isMens) {
		selectTimeView.show(textView);
		if (!TextUtils.isEmpty(textView.getText().toString())) {
			selectTimeView.setTime2View(textView.getText().toString()
					.toString(), isPreChild, isMens);
		}
	}

	/**
	 * The only place that writes iGestationChecked. menstruationIsCheck only restyles, so onClick
	 * calls this with false to switch to last-period mode.
	 */
	private void gestationIsCheck(boolean isCheck) {
		if (isCheck) {
			iGestationChecked = true;
			check_date_type_gestation_img
					.setImageResource(R.drawable.checkbox_choice);
			check_date_type_gestation_title.setTextColor(getResources()
					.getColor(R.color.text_333333));
			check_date_type_gestation_data.setTextColor(getResources()
					.getColor(R.color.text_333333));
		} else {
			iGestationChecked = false;
			check_date_type_gestation_img
					.setImageResource(R.drawable.checkbox_nochoice);
			check_date_type_gestation_title.setTextColor(getResources()
					.getColor(R.color.text_999999));
			check_date_type_gestation_data.setTextColor(getResources()
					.getColor(R.color.text_999999));
		}
	}

	private void menstruationIsCheck(boolean isCheck) {
		if (isCheck) {
			check_date_type_menstruation_img
					.setImageResource(R.drawable.checkbox_choice);
			check_date_type_menstruation_title.setTextColor(getResources()
					.getColor(R.color.text_333333));
			check_date_type_menstruation_data.setTextColor(getResources()
					.getColor(R.color.text_333333));
		} else {
			check_date_type_menstruation_img
					.setImageResource(R.drawable.checkbox_nochoice);
			check_date_type_menstruation_title.setTextColor(getResources()
					.getColor(R.color.text_999999));
			check_date_type_menstruation_data.setTextColor(getResources()
					.getColor(R.color.text_999999));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Any of the three due-date views selects due-date mode and greys out the last-period row
		// before the picker opens.
		if (id == R.id.check_date_type_gestation_img
				|| id == R.id.check_date_type_gestation_title
				|| id == R.id.check_date_type_gestation_data) {
			gestation_child_Date_commit.setTextColor(getResources().getColor(
					R.color.white));
			gestationIsCheck(true);
			menstruationIsCheck(false);
			setSelectTime(timeViewPre, check_date_type_gestation_data, true,
					false);
		} else if (id == R.id.check_date_type_menstruation_title
				|| id == R.id.check_date_type_menstruation_img
				|| id == R.id.check_date_type_menstruation_data) {
			gestation_child_Date_commit.setTextColor(getResources().getColor(
					R.color.white));
			gestationIsCheck(false);
			menstruationIsCheck(true);
			setSelectTime(timeViewMen, check_date_type_menstruation_data,
					false, true);
		} else if (id == R.id.gestation_child_Date_commit) {
			// 计算孕周
			try {
				// Validates only the row of the active mode. An empty text shows a prompt and
				// stops before anything is stored or sent.
				if (iGestationChecked) {
					if (TextUtils.isEmpty(check_date_type_gestation_data
							.getText().toString())) {
						ZernToast.showToast(GestationChildDateActivity.this,
								"请选择预产期");
						return;
					}
					// The parse can throw, which the catch below absorbs. The date is stored
					// before the weeks are calculated because calculat reads it back from
					// diagnosisCommitData.
					diagnosisCommitData.setDueDate(dateFormat.parse(
							check_date_type_gestation_data.getText().toString())
							.getTime());
					diagnosisCommitData.setTpt(calculat(iGestationChecked));// 计算时间

				} else {
					if (TextUtils.isEmpty(check_date_type_menstruation_data
							.getText().toString())) {
						ZernToast.showToast(GestationChildDateActivity.this,
								"请选择末次月经开始时间");
						return;
					}
					diagnosisCommitData.setLmpDate(dateFormat.parse(
							check_date_type_menstruation_data.getText()
									.toString()).getTime());
					diagnosisCommitData.setTpt(calculat(iGestationChecked));// 计算时间
				}
				// Forwards the same object, now carrying the date and the weeks, under the key the
				// next step reads.
				Intent intent = new Intent(
						GestationChildDateActivity.this,
						GestationBMIActivity.class);
				intent.putExtra("nextStepData",
						diagnosisCommitData);
				startActivity(intent);
			} catch (Exception e) {
				// Any exception, such as a parse error or a null data object, only prints a stack
				// trace. The screen stays open and the user sees no message.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ends this step whenever a HealthTestEvent is posted on the bus; the event is delivered on
	 * the main thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(HealthTestEvent event) {
		finish();
	}
}
