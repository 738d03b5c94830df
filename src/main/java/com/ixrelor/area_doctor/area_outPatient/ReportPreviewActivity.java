/*
 * Displays one health-guidance report read-only, with a glucose table, complication, drug and
 * diet/exercise rows and the comment text for each section, and can submit it. The report arrives
 * either as the "entity" extra, rendered at once in onCreate, or is fetched by the "rptId" extra
 * and rendered by fillReport when the "show-report" answer arrives. Each row builder appends a
 * header row and then one row per item, each item row preceded by a thin divider. Submitting sends
 * the entity with the "report" extra through ReportAPI; a successful "submit-report" answer sets
 * RESULT_OK and finishes. The "reportFlag" extra picks the title, and the commit button stays
 * visible only when an "isWrite" extra is present.
 */
package com.ixrelor.area_doctor.area_outPatient;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_doctor.entity.Report;
import com.ixrelor.area_doctor.model.ReportEntityPOJO;
import com.ixrelor.area_patient.entity.Diabetes;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.base.BasePOJO;

public class ReportPreviewActivity extends BaseActivity {

	private LinearLayout syndromeLayout; // 症候群
	private LinearLayout sportEatLayout; // 运动
	private LinearLayout suggestLayout; // 建议
	private TextView testingRemark; // 监测
	private TextView syndromeRemark; // 症候群
	private TextView sugarControllerRemark; // 血糖控制情况
	private TextView suggestRemark; // 建议
	private TextView sportEatRemark; // 运动
	private TextView commitButton; // 提交
	/**
	 * Table that marks glucose records for the report's creation time; it is disabled below so it
	 * only displays them.
	 */
	private SugarTableView sugarTable;

	private LayoutInflater inflater;
	/**
	 * Set from the intent or replaced by the "show-report" response; both the row builders and
	 * submission read it.
	 */
	private ReportEntityPOJO entity;

	private TextView sugarControllerText;

	/**
	 * -1 means no id was passed, and then no fetch is made.
	 */
	private int rptId = -1;
	private boolean reportFlag = false;
	private Report report;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_report_preview);

		commitButton = (TextView) findViewById(R.id.tv_commit);

		entity = (ReportEntityPOJO) getIntent().getSerializableExtra("entity");
		reportFlag = getIntent().getBooleanExtra("reportFlag", false);
		if (!reportFlag) {
			setTitle("预览");
		} else {
			setTitle("健康指导");
		}
		rptId = getIntent().getIntExtra("rptId", -1);
		if (rptId != -1) {
			// The answer returns through onResponse under task id "show-report", where fillReport
			// renders it.
			ReportAPI.getInstance(context).showReport(this, (long) rptId);
		}
		sugarControllerText = (TextView) findViewById(R.id.tv_sugar_controller);
		syndromeLayout = (LinearLayout) findViewById(R.id.ll_syndrome);
		sugarTable = (SugarTableView) findViewById(R.id.table);
		sugarTable.setEnabled(false);
		testingRemark = (TextView) findViewById(R.id.tv_testing_remark);
		syndromeRemark = (TextView) findViewById(R.id.tv_syndrome_remark);
		sugarControllerRemark = (TextView) findViewById(R.id.tv_sugar_controller_remark);
		suggestRemark = (TextView) findViewById(R.id.tv_suggest_remark);
		sportEatRemark = (TextView) findViewById(R.id.tv_sport_eat_remark);
		inflater = LayoutInflater.from(ReportPreviewActivity.this);

		suggestLayout = (LinearLayout) findViewById(R.id.ll_suggest);
		sportEatLayout = (LinearLayout) findViewById(R.id.ll_sport_eat);

		// The report is rendered immediately only when an entity came in the intent, and the
		// commit listener is attached only in that case.
		if (entity != null) {
			sugarTable.markRecords(entity.getGlucoseMon().getData(),
					entity.getCreateTime());
			addComplicationRows();
			addDrugRows();
			addDietExerciseRows();
			if(entity.getGlucoseCtl()!=null){
			sugarControllerText.setText(entity.getGlucoseCtl().getDesc());
			sugarControllerRemark.setText(entity.getGlucoseCtl().getComment());
			}
			if(entity.getComplication()!=null){
			syndromeRemark.setText(entity.getComplication().getComment());
			}
			if(entity.getGlucoseMon()!=null){
			testingRemark.setText(entity.getGlucoseMon().getComment());
			}
			if(entity.getDrug()!=null){
			suggestRemark.setText(entity.getDrug().getComment());
			}
			if(entity.getDiet()!=null){
			sportEatRemark.setText(entity.getDiet().getComment());
			}
			commitButton.setOnClickListener(this);
		}
		// Any string under "isWrite", even an empty one, keeps the button visible; only its
		// absence hides it.
		String isWrite = getIntent().getExtras().getString("isWrite");
		if (isWrite == null) {
			commitButton.setVisibility(View.INVISIBLE);
		}
		report = (Report) getIntent().getSerializableExtra("report");
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tv_commit:
			// Submits the current entity together with the Report passed under the "report" extra.
			ReportAPI.getInstance(context).submitReport(this, entity, report);
			break;
		default:
			break;
		}

		// After a click, if the "canSubmit" extra is true, a submit listener is attached to the
		// view returned by getRightView("提交"); it sends the same request as the commit button.
		boolean canSubmit = getIntent().getBooleanExtra("canSubmit", false);
		if (canSubmit) {
			getRightView("提交").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Report report = (Report) getIntent()
							.getSerializableExtra("report");
					ReportAPI.getInstance(context).submitReport(ReportPreviewActivity.this, entity, report);
				}
			});
		}
	}

	@Override
	public void onResponse(Object response, String taskId, boolean rawData) {
		super.onResponse(response, taskId, rawData);
		// Responses are told apart by task id; a failed submission leaves the activity open.
		if (taskId.equals("submit-report")) { // 健康指导 - 提交
			if (response instanceof BasePOJO) {
				BasePOJO pojo = (BasePOJO) response;
				if (pojo.isResultSuccess()) {
					// RESULT_OK tells an activity that started this one for a result that the
					// submission succeeded.
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		} else if (taskId.equals("show-report")) { // 健康指导 - 显示
			if (response instanceof ReportEntityPOJO) {
				// The fetched entity replaces any earlier one even when the result is
				// unsuccessful.
				entity = (ReportEntityPOJO) response;
				if (entity.isResultSuccess()) {
					fillReport();
				} else {
					Toast("未找到健康指导");
				}
			}
		}
	}

	/**
	 * Renders a fetched entity with the same steps as onCreate's entity branch; the row builders
	 * append to the section layouts.
	 */
	private void fillReport() {
		sugarTable.markRecords(entity.getGlucoseMon().getData(),
				entity.getCreateTime());
		addComplicationRows();
		addDrugRows();
		addDietExerciseRows();
		sugarControllerText.setText(entity.getGlucoseCtl().getDesc());
		sugarControllerRemark.setText(entity.getGlucoseCtl().getComment());
		syndromeRemark.setText(entity.getComplication().getComment());
		testingRemark.setText(entity.getGlucoseMon().getComment());
		suggestRemark.setText(entity.getDrug().getComment());
		sportEatRemark.setText(entity.getDiet().getComment());
	}

	/**
	 * Index -1 builds the header row and indexes 0 to n-1 build drug rows, each preceded by a 1px
	 * divider; with 2 drugs the layout gets a header, then a divider and a row twice.
	 */
	private void addDrugRows() {
		for (int i = -1; i < entity.getDrug().getData().size(); i++) {
			View row = inflater.inflate(R.layout.item_suggest, null);
			TextView tvDrug = (TextView) row.findViewById(R.id.tv_title1);
			TextView tvTime = (TextView) row.findViewById(R.id.tv_title2);
			TextView tvDosis = (TextView) row.findViewById(R.id.tv_title3);

			String nameDrug;
			String nameTime;
			String dosis;

			if (-1 == i) {
				nameDrug = "药物";
				nameTime = "每日次数";
				dosis = "每日剂量";
			} else { // Add a divider
				ImageView divider = new ImageView(ReportPreviewActivity.this);
				divider.setBackgroundColor(getResources().getColor(
						R.color.divider_gray));
				divider.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
				suggestLayout.addView(divider);

				Diabetes.Drug drug = entity.getDrug().getData().get(i);
				nameDrug = drug.getName();
				// Concatenating with "" turns the times and amount values into text for the cells.
				nameTime = drug.getTimes() + "";
				dosis = drug.getAmount() + "";
			}

			tvDrug.setText(nameDrug);
			tvTime.setText(nameTime);
			tvDosis.setText(dosis);
			suggestLayout.addView(row);
		}
	}

	private void addDietExerciseRows() {
		// Always exactly three passes: -1 builds the header, 0 the diet row and 1 the exercise
		// row.
		for (int i = -1; i < 2; i++) {
			String name = "";
			String suggest = "";
			View row = inflater.inflate(R.layout.item_report_preview, null);
			TextView tvName = (TextView) row.findViewById(R.id.tv_title1);
			TextView tvSuggest = (TextView) row.findViewById(R.id.tv_title2);
			if (-1 == i) {
				name = "名称";
				suggest = "建议";
			} else {
				ImageView divider = new ImageView(ReportPreviewActivity.this);
				divider.setBackgroundColor(getResources().getColor(
						R.color.divider_gray));
				divider.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
				sportEatLayout.addView(divider);
				if (i == 0) {
					name = "饮食";
					ReportEntityPOJO.MyDiet diet = entity.getDiet();
					if (diet != null) {
						// Only the first diet entry is shown; with no diet the row keeps its name
						// and an empty suggestion.
						ReportEntityPOJO.MyDiet_KAO myDiet_KAO = diet.getData().get(0);
						suggest += "每日" + myDiet_KAO.getDietName();
					}
				} else if (i == 1) {
					name = "运动";
					ReportEntityPOJO.MyExercise exercise = entity.getExercise();
					if (exercise != null) {
						ReportEntityPOJO.MyExercise_KAO myExercise_KAO = exercise.getData()
								.get(0);
						// The suggestion reads "每日", then the sports rate name, then the sports
						// name.
						suggest += "每日" + myExercise_KAO.getSportsRateName()
								+ myExercise_KAO.getSportsName();
					}
				}

			}
			tvName.setText(name);
			tvSuggest.setText(suggest);
			sportEatLayout.addView(row);
		}
	}

	/**
	 * Skipped entirely when the complication or its data is null; otherwise it uses the same
	 * header-plus-divided-rows layout as the drug section.
	 */
	private void addComplicationRows() {
		if (entity.getComplication() != null) {
			if (entity.getComplication().getData() != null) {
				for (int i = -1; i < entity.getComplication().getData().size(); i++) {
					View row = inflater.inflate(
							R.layout.item_report_preview, null);

					TextView tvSyndrome = (TextView) row
							.findViewById(R.id.tv_title1);
					TextView tvLevel = (TextView) row
							.findViewById(R.id.tv_title2);

					String nameSyndrome;
					String nameLevel;

					if (-1 == i) {
						nameSyndrome = "并发症";
						nameLevel = "程度";
					} else { // Add a divider
						ImageView divider = new ImageView(
								ReportPreviewActivity.this);
						divider.setBackgroundColor(getResources().getColor(
								R.color.divider_gray));
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, 1);
						divider.setLayoutParams(params);
						syndromeLayout.addView(divider);

						Diabetes.Complication complication = entity.getComplication()
								.getData().get(i);
						nameSyndrome = complication.getName();
						nameLevel = complication.getLevelName();
					}

					tvSyndrome.setText(nameSyndrome);
					tvLevel.setText(nameLevel);
					syndromeLayout.addView(row);
				}
			}
		}
	}
}
