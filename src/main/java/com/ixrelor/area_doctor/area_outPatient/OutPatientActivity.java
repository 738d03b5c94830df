/*
 * Builds an outpatient daily report from a form, then either previews or submits it. The form has
 * four glucose-control level buttons labelled from DrugDataSource, complication and medicine rows
 * added on demand, a diet wheel, a sport dialog, a sugar table and comment boxes. Each row is
 * edited through a shared picker dialog whose callback writes into the row clicked last, and the
 * diet and sport pickers write straight into report. fillReport gathers the rest of the form into
 * that same report object before a preview or submit.
 */
package com.ixrelor.area_doctor.area_outPatient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_doctor.model.ReportEntityPOJO;
import com.ixrelor.area_patient.entity.Diabetes;
import com.ixrelor.area_system_option.DrugDataSource;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 门诊日报界面
 */

public class OutPatientActivity extends BaseActivity implements ComplicationView.ComplicationListener,
		ComplicationDialog.ComplicationPickListener, MedicineView.MedicineListener,
		MedicineDialog.MedicinePickListener, SportDialog.SportPickListener, WheelPicker.WheelPickListener {
	private TextView goodView;
	private TextView fineView;
	private TextView sosoView;
	/**
	 * Index into glucoseCtls, 0 to 3, matching the good, fine, soso and bad buttons; starts at 0,
	 * so the first level is preselected.
	 */
	private int selectedLevel;
	private TextView badView;
	private LinearLayout complicationContainer;
	private LinearLayout medicineContainer;
	private List<ComplicationView> complicationViews;
	private List<MedicineView> medicineViews;
	private ComplicationDialog complicationPicker;
	private MedicineDialog medicinePicker;
	/**
	 * The row whose picker is open; onComplicationPicked writes into it, so a click on a row must
	 * set it before the picker calls back.
	 */
	private ComplicationView currentComplicationView;
	private MedicineView currentMedicineView;
	private TextView previewText;
	private DrugDataSource systemOption;
	private WheelPicker dietPicker;
	private TextView dietText;
	private TextView sportText;
	private SugarTableView sugarTable;
	private TextView sportRateText;
	private SportDialog sportPicker;
	/**
	 * Reused by every preview and submit; each fillReport call overwrites its sections.
	 */
	private ReportEntityPOJO report = new ReportEntityPOJO();
	private EditText glucoseComment;
	private EditText complicationComment;
	private EditText glucoseMonComment;
	private EditText drugComment;
	private EditText dietComment;
	private List<Diabetes.GlucoseCtl> glucoseCtls;
	/**
	 * Null until a diet is picked on the wheel.
	 */
	private String pickedDiet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_out_patient);

		// initViews needs the layout set above for its findViewById calls.
		initViews();
	}

	private void initViews() {

		complicationViews = new ArrayList<ComplicationView>();
		medicineViews = new ArrayList<MedicineView>();
		complicationPicker = new ComplicationDialog(context);
		medicinePicker = new MedicineDialog(context);
		sportPicker = new SportDialog(context);
		dietPicker = new WheelPicker(context);
		systemOption = DrugDataSource.getInstance(context);
		// The wheel shows diet names; a chosen name is mapped back to an id with getDietId.
		List<Diabetes.Diet> dietList = systemOption.getDiets();
		ArrayList<String> diets = new ArrayList<String>();
		for (Diabetes.Diet diet : dietList) {
			diets.add(diet.getDietName());
		}
		dietPicker.setItems(diets);
		dietPicker.setWheelPickListener(this);
		goodView = (TextView) findViewById(R.id.tv_good);
		fineView = (TextView) findViewById(R.id.tv_fine);
		sosoView = (TextView) findViewById(R.id.tv_soso);
		badView = (TextView) findViewById(R.id.tv_bad);
		dietText = (TextView) findViewById(R.id.tv_diet);
		sportText = (TextView) findViewById(R.id.tv_sport);
		sportRateText = (TextView) findViewById(R.id.tv_sport_rate);
		sugarTable = (SugarTableView) findViewById(R.id.table);

		findViewById(R.id.ll_sport).setOnClickListener(this);
		
		complicationPicker.setOnPickListener(this);
		medicinePicker.setOnPickListener(this);
		sportPicker.setOnPickListener(this);
		goodView.setOnClickListener(this);
		fineView.setOnClickListener(this);
		sosoView.setOnClickListener(this);
		badView.setOnClickListener(this);
		dietText.setOnClickListener(this);
		findViewById(R.id.tv_add_complication).setOnClickListener(this);
		findViewById(R.id.tv_add_medicin).setOnClickListener(this);
		complicationContainer = (LinearLayout) findViewById(R.id.ll_complication);
		medicineContainer = (LinearLayout) findViewById(R.id.ll_medicine);
		updateLevelSelection(selectedLevel);
		previewText = (TextView) findViewById(R.id.tv_preview);
		findViewById(R.id.tv_commit).setOnClickListener(this);
		previewText.setOnClickListener(this);
		glucoseComment = (EditText) findViewById(R.id.editText1);
		complicationComment = (EditText) findViewById(R.id.editText2);
		glucoseMonComment = (EditText) findViewById(R.id.editText3);
		drugComment = (EditText) findViewById(R.id.editText4);
		dietComment = (EditText) findViewById(R.id.editText5);
		
		 // The first four entries label the four level buttons, so the list must hold at least
		 // four.
		 glucoseCtls = DrugDataSource.getInstance(context).getGlucoseCtls();
		goodView.setText(glucoseCtls.get(0).getLevel());
		fineView.setText(glucoseCtls.get(1).getLevel());
		sosoView.setText(glucoseCtls.get(2).getLevel());
		badView.setText(glucoseCtls.get(3).getLevel());
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_good:
			selectedLevel = 0;
			break;
		case R.id.tv_fine:
			selectedLevel = 1;
			break;

		case R.id.tv_soso:
			selectedLevel = 2;
			break;
		case R.id.tv_bad:
			selectedLevel = 3;
			break;
		case R.id.tv_add_complication:
			ComplicationView complicationView = new ComplicationView(context, null);
			complicationView.setListener(this);
			// With the activity as its click listener, a tap on the row reaches onClick and opens
			// the complication picker for that row.
			complicationView.setOnClickListener(this);
			complicationContainer.addView(complicationView);
			complicationViews.add(complicationView);

			break;

		case R.id.tv_add_medicin:
			MedicineView medicinView = new MedicineView(context, null);
			medicinView.setListener(this);
			medicinView.setOnClickListener(this);
			medicineContainer.addView(medicinView);
			medicineViews.add(medicinView);
			break;
		case R.id.tv_diet:
			dietPicker.show(dietText);
			break;
		case R.id.ll_sport:
			sportPicker.show(dietText);
			break;
		case R.id.tv_preview:
			Intent intent = new Intent(this, ReportPreviewActivity.class);
			// Fills the report before putExtra so the preview gets the current form.
			fillReport();
			intent.putExtra("entity", report);
			startActivity(intent);
			break;
		case R.id.tv_commit:
			// Rebuilds the report from the current views before it is sent.
			fillReport();
			ReportAPI.getInstance(context).submitReport(this, report, null);
			break;
		default:
			break;
		}
		// Runs after every click, so the highlight follows selectedLevel even when the click was
		// not on a level button.
		updateLevelSelection(selectedLevel);
		// Rows added at runtime are recognised here by type rather than by id in the switch.
		if (v instanceof ComplicationView) {
			currentComplicationView = (ComplicationView) v;
			complicationPicker.show(complicationContainer);
		}
		if (v instanceof MedicineView) {
			currentMedicineView = (MedicineView) v;
			medicinePicker.show(complicationContainer);
		}

	}

	@Override
	public void onResponse(Object result, String taskName, boolean isCache) {
		super.onResponse(result, taskName, isCache);
	}

	private void fillReport() {
		
		// The GlucoseCtl for the chosen level is the object held in glucoseCtls, so setting its
		// comment changes that list entry as well.
		Diabetes.GlucoseCtl glucoseCtl = glucoseCtls.get(selectedLevel);
		glucoseCtl.setComment(glucoseComment.getText().toString());
		report.setGlucoseCtl(glucoseCtl);

		List<Diabetes.Complication> cpt = new ArrayList<Diabetes.Complication>();
		// One entry per complication row, in on-screen order, with each row's current values.
		for (int i = 0; i < complicationViews.size(); i++) {
			cpt.add(complicationViews.get(i).getComplication());
		}
		ReportEntityPOJO.MyComplication myComplication = new ReportEntityPOJO.MyComplication();
		myComplication.setComment(complicationComment.getText().toString());
		myComplication.setData(cpt);
		report.setComplication(myComplication);

		// The readings are whatever the sugar table reports as selected.
		List<GlucoseMon> glucoseMon = sugarTable.getSelectedGlucoseMons();
		ReportEntityPOJO.MyGlucoseMon myGlucoseMon = new ReportEntityPOJO.MyGlucoseMon();
		myGlucoseMon.setComment(glucoseMonComment.getText().toString());
		myGlucoseMon.setData(glucoseMon);
		report.setGlucoseMon(myGlucoseMon);
		List<Diabetes.Drug> drug = new ArrayList<Diabetes.Drug>();
		for (int i = 0; i < medicineViews.size(); i++) {
			drug.add(medicineViews.get(i).getDrug());
		}
		ReportEntityPOJO.MyDrug myDrug = new ReportEntityPOJO.MyDrug();
		myDrug.setComment(drugComment.getText().toString());
		myDrug.setData(drug);
		report.setDrug(myDrug);
		// With a picked diet, the diet section is rewritten with the current diet comment; without
		// one, the diet section is left as it is.
		if (pickedDiet != null) {
			report.setDiet(systemOption.getDietId(pickedDiet), pickedDiet, dietComment.getText().toString());
		}

	}

	private void updateLevelSelection(int i) {

		// All four are cleared first so only one stays selected; a value outside 0 to 3 leaves
		// none selected.
		goodView.setSelected(false);
		fineView.setSelected(false);
		sosoView.setSelected(false);
		badView.setSelected(false);
		switch (i) {
		case 0:
			goodView.setSelected(true);
			break;

		case 1:
			fineView.setSelected(true);
			break;
		case 2:
			sosoView.setSelected(true);
			break;
		case 3:
			badView.setSelected(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onComplicationRemoved(ComplicationView complicationView) {
		complicationContainer.removeView(complicationView);
		// Also removed from the list so fillReport no longer includes it.
		complicationViews.remove(complicationView);

	}

	@Override
	public void onComplicationPicked(int type, int level, String code) {
		// The picker turns the code into the display name.
		currentComplicationView.setComplication(type, level, complicationPicker.getComplicationName(code), code);

	}

	@Override
	public void onMedicinePicked(String name, int times, int amount, String unit, String medid) {
		String medUnit = unit;
		// A unit that is null, empty or the text 'null' in any case falls back to a default unit
		// before the row is updated.
		if (unit == null || "null".equalsIgnoreCase(unit) || "".equals(unit)) {
			medUnit = "片";
		}
		currentMedicineView.setDrug(name, times, amount, medid, medUnit);
	}

	@Override
	public void onMedicineRemoved(MedicineView medicinView) {
		medicineContainer.removeView(medicinView);
		medicineViews.remove(medicinView);

	}

	@Override
	public void onWheelPicked(WheelPicker singleSelectView, String str) {
		// A null pick is ignored, so the previous diet stays.
		if (str != null) {
			dietText.setText(str);
			pickedDiet = str;
			int dietid = systemOption.getDietId(str);
			// Diet is written into the report when a diet is picked. The diet comment is read
			// again when the report is filled.
			report.setDiet(dietid, str, dietComment.getText().toString());

		}
	}

	@Override
	public void onSportPicked(String e, String one) {
		sportText.setText(e);
		sportRateText.setText(one);

		// Sport and rate names are mapped to ids through DrugDataSource and written to the report
		// at once; fillReport leaves this section as it is.
		int sprotId = systemOption.getExerciseId(e);
		int oneId = systemOption.getSportRateId(one);
		report.setExercise(sprotId, oneId, e, one);

	}

}
