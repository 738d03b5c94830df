/*
 * Shows and edits a patient's health record. Body measurements (height, weight, BMI, waist, hip,
 * blood pressure) live in a Cpx object and diabetes details in a Diabetes object. onCreate builds
 * the numeric string arrays for the wheel pickers, loads the guide and the cached option lists,
 * binds views, then fillHealthInfo reads the stored record through MineInfoLoader into the views
 * and pickers. Picker callbacks write choices back into cpx and diabetes, and onResume applies
 * lists left in the public static fields. Save copies the view texts into cpx, stores myInfo
 * locally and submits it; onResponse then saves again and closes the screen.
 */
package com.ixrelor.area_patient.area_mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.cyrera.common.util.DateUtil;
import com.welletix.area_patient.area_mine.HealthOptionsPOJO.Content;
import com.welletix.area_patient.area_mine.HealthOptionsPOJO.valueContext;
import com.ixrelor.area_patient.area_opration.OperationListActivity;
import com.ixrelor.area_patient.area_task.TaskManager;
import com.ixrelor.area_patient.area_task.TaskRewardPOJO;
import com.ixrelor.area_patient.entity.Cpx;
import com.ixrelor.area_patient.entity.Diabetes;
import com.ixrelor.area_patient.entity.Diabetes.Checkresult;
import com.ixrelor.area_patient.entity.Diabetes.Complication;
import com.ixrelor.area_patient.entity.Diabetes.MedicationScheme;
import com.ixrelor.area_patient.entity.Diabetes.Symptom;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.LogUtil;
import com.ixrelor.widget.wheel.WheelPicker;
import com.ixrelor.widget.wheel.multiselect.MultiSelectWheelPicker;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 健康档案信息
 *
 */
@SuppressLint("DefaultLocale")
public class HealthFileActivity extends BaseActivity implements
		TextWatcher, View.OnFocusChangeListener , HealthFileLoader.Callback,
		WheelPicker.WheelPickListener, MultiSelectWheelPicker.Listener{

	/**
	 * Measurement views; each is clickable and opens its matching wheel picker, and height and
	 * weight also drive the live BMI recomputation in afterTextChanged.
	 */
	private TextView heightView, weightView, bmiView, waistView, hipView,sbpView, dbpView;// 信息：身高,体重BMI,腰围,臀围
	private TextView diabetesTypeView,yearView,familyHistoryView,treatmentView,complicationView,symptomView,complicationDiseaseView,smokeView;
	private RelativeLayout styleLayout,timeLayout,curesLayout,complicationLayout,
			compDiseaseLayout,smokeLayout,useDrugLayout,checkResultLayout;

	private WheelPicker heightPicker,weightPicker,waistPicker,hipPicker,sbpPicker,
			dbpPicker;
	private WheelPicker smokePicker;
	private WheelPicker yearPicker;
	private WheelPicker diabetesTypePicker;
	private WheelPicker familyHistoryPicker;
	private WheelPicker treatmentPicker;

	/**
	 * Index i holds year 1900 + i, so a year's picker position is year minus 1900, the offset used
	 * in fillHealthInfo and in the tv_time click.
	 */
	private String[] years = new String[200];//1900-2099
	/**
	 * 141 entries cover 60..200 cm; a height's index is cm minus 60, so 170 cm sits at index 110.
	 */
	private String[] heightItems = new String[141];// 身高单位cm: 60-200
	/**
	 * 131 entries cover 20..150 kg; index is kg minus 20.
	 */
	private String[] weightItems = new String[131];// 体重: 20-150
	/**
	 * 171 entries cover 30..200 cm; index is cm minus 30, the same mapping as hipItems.
	 */
	private String[] waistItems = new String[171];// 腰围单位cm: 30-200
	private String[] hipItems = new String[171];// 臀围单位cm: 30-200
	/**
	 * 181 entries cover 70..250; index is value minus 70.
	 */
	private String[] sbpItems = new String[181];//高压70-250
	/**
	 * 161 entries cover 40..200; index is value minus 40.
	 */
	private String[] dbpItems = new String[161];//低压40-200

	/**
	 * Position 0 ("是") pairs with a stored smoke value of 1 and position 1 ("否") with 0, the
	 * mapping used by fillHealthInfo and onWheelPicked.
	 */
	private String[] smokeItems = new String[]{"是","否"};//是否抽烟
	//要输入的值
	private String heightText, weightText, waistText, hipText,sbpText, dbpText;

	private boolean withDiabetes = false;

	private TextView useDrugText;		//用药方案

	/**
	 * Passed to CheckResultActivity; keeps a default instance when loading from context throws.
	 */
	private HealthGuidePOJO guide = new HealthGuidePOJO();//检测结果指导

	/**
	 * Created in fillHealthInfo; also used on Save to store myInfo locally.
	 */
	private MineInfoLoader infoLoader;
	/**
	 * The object that is saved; on Save its Cpx and Diabetes are replaced by the edited cpx and
	 * diabetes fields.
	 */
	private MyInfoPOJO myInfo;// 个人信息POJO
    private Cpx cpx;
    /**
     * Static, so it outlives this activity instance; fillHealthInfo replaces it on every creation
     * and every edit on this screen mutates it in place.
     */
    public static Diabetes diabetes;
	/**
	 * The static lists act as one-shot hand-offs: onResume applies any non-null list to diabetes
	 * or the views and then resets it to null, so each list is applied once.
	 */
	public static List<Complication> complicationList;
	public static List<Complication> complicationList2;
	public static List<Symptom> symptomList;
	public static List<MedicationScheme> medicationSchemeList = null;
	public static List<Checkresult> checkresultList = null;
	private RelativeLayout operationsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_mine_health_file);
		for (int i = 1900; i < 2100; i++) {
			this.years[i - 1900] = i + "";
		}

		// 初始化数据
		for (int i = 20; i <= 250; i ++) {
			// One loop over 20..250 covers the union of all ranges; each branch guards its own
			// bounds and writes value i at index i minus its lower bound, e.g. i = 120 goes to
			// weightItems[100], waistItems[90], hipItems[90], sbpItems[50], heightItems[60] and
			// dbpItems[80].
			if (i >= 20 && i < 151)
				this.weightItems[i - 20] = i + "";
			if (i >= 30 && i <= 200) {
				this.waistItems[i - 30] = i + "";
				this.hipItems[i - 30] = i + "";
			}
			if (i >= 70 && i <= 250){
				this.sbpItems[i - 70] = i + "";
			}
			if (i >= 20 && i < 151) {
				this.weightItems[i - 20] = i + "";
			}
			if (i >= 60 && i < 201) {
				this.heightItems[i - 60] = i + "";
			}
			if (i >= 40 && i < 201) {
				this.dbpItems[i - 40] = i + "";
			}
		}

		try {
			// A failed load falls back to an empty guide so the check-result screen still receives
			// an object.
			guide = HealthGuidePOJO.getHealthGuidePOJO(context);
		} catch (Exception e) {
			e.printStackTrace();
			guide = new HealthGuidePOJO();
		}

		//所有选项
		try {
			// If this throws, healthOption stays null, and the getDiabetes_type call below then
			// throws and is caught, which replaces it with a new Content.
			healthOption = HealthOptionsPOJO.getHealthOptionFromCashe(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Names and codes are built as parallel lists: a picker position indexes both, so the
			// code stored for a chosen name is the one at the same index. The lists are created
			// before healthOption is read, so they exist, empty, even when reading fails.
			// Treatments are only copied when diabetes types are present.
			diabetesTypeNames = new ArrayList<String>();
			diabetesTypeCodes = new ArrayList<String>();
			treatmentNames = new ArrayList<String>();
			treatmentCodes = new ArrayList<String>();
			diabetesTypes = healthOption.getDiabetes_type();
			treatments = healthOption.getTreatment();
			if (diabetesTypes != null) {
				for (valueContext vc : diabetesTypes) {
					diabetesTypeNames.add(vc.getContent());
					diabetesTypeCodes.add(vc.getCode());
				}
				for (valueContext vc : treatments){
					treatmentNames.add(vc.getContent());
					treatmentCodes.add(vc.getCode());
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			healthOption = new Content();
		}

		// Must run after the item arrays and name lists are built, because it hands them to the
		// pickers, and before fillHealthInfo, which writes into the views and pickers it creates.
		bindViews();

		// The loader reports back through onComplicationsLoaded on this activity.
		mLoader = new HealthFileLoader(context);
		mLoader.setCallback(this);

		LogUtil.addLog(this, "page-my-diabete-info");

		fillHealthInfo();
		// The click handler is onClick, whose save branch reads all measurement texts.
		getRightView("保存").setOnClickListener(this);
		setTitle("健康档案");
		// The window pans instead of resizing when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	/**
	 * Looks up every view, registers this activity as click, focus and text listener, and creates
	 * and fills all pickers.
	 */
	private void bindViews() {
	    heightView = (TextView) findViewById(R.id.edt_height);
		weightView = (TextView) findViewById(R.id.edt_weight);
		bmiView = (TextView) findViewById(R.id.edt_bmi);
		waistView = (TextView) findViewById(R.id.edt_waistline);
		hipView = (TextView) findViewById(R.id.edt_hip);
		sbpView = (TextView) findViewById(R.id.edt_high_mmhg);
		dbpView = (TextView) findViewById(R.id.edt_low_mmhg);
		useDrugText = (TextView) findViewById(R.id.edt_use_drug);
		diabetesTypeView = (TextView) findViewById(R.id.tv_style);
		yearView = (TextView) findViewById(R.id.tv_time);
		familyHistoryView = (TextView) findViewById(R.id.tv_history);
		treatmentView = (TextView) findViewById(R.id.tv_cure);
		complicationView = (TextView) findViewById(R.id.tv_complication);
		symptomView = (TextView) findViewById(R.id.tv_recent);
		complicationDiseaseView = (TextView) findViewById(R.id.tv_comp_disease);
		smokeView = (TextView) findViewById(R.id.tv_smoke);
		styleLayout = (RelativeLayout) findViewById(R.id.rel_style);
		timeLayout = (RelativeLayout) findViewById(R.id.rel_time);
		curesLayout = (RelativeLayout) findViewById(R.id.rel_cures);
		complicationLayout = (RelativeLayout) findViewById(R.id.rel_complication);
		useDrugLayout = (RelativeLayout) findViewById(R.id.rlt_use_drug);
		checkResultLayout = (RelativeLayout) findViewById(R.id.rlt_check_result);
		compDiseaseLayout = (RelativeLayout) findViewById(R.id.rel_comp_disease);
		smokeLayout = (RelativeLayout) findViewById(R.id.rel_smoke);

		// Either edit reruns afterTextChanged, which recomputes BMI from both texts.
		weightView.addTextChangedListener(this);
		heightView.addTextChangedListener(this);

		yearView.setOnClickListener(this);
		diabetesTypeView.setOnClickListener(this);
		familyHistoryView.setOnClickListener(this);
		symptomView.setOnClickListener(this);
		useDrugLayout.setOnClickListener(this);
		curesLayout.setOnClickListener(this);
		compDiseaseLayout.setOnClickListener(this);
		smokeLayout.setOnClickListener(this);
		heightView.setOnClickListener(this);
		weightView.setOnClickListener(this);
		bmiView.setOnClickListener(this);
		waistView.setOnClickListener(this);
		hipView.setOnClickListener(this);
		sbpView.setOnClickListener(this);
		dbpView.setOnClickListener(this);

		useDrugText.setOnClickListener(this);
		useDrugLayout.setOnClickListener(this);
		checkResultLayout.setOnClickListener(this);

		diabetesTypePicker = new WheelPicker(context);
		familyHistoryPicker = new WheelPicker(context);
		treatmentPicker = new WheelPicker(context);
		symptomPicker = new MultiSelectWheelPicker(context);
		confirmPicker = new WheelPicker(context);
		yearPicker = new WheelPicker(context);

		heightPicker = new WheelPicker(context);
		weightPicker = new WheelPicker(context);
		waistPicker = new WheelPicker(context);
		hipPicker = new WheelPicker(context);
		sbpPicker = new WheelPicker(context);
		dbpPicker = new WheelPicker(context);
		smokePicker = new WheelPicker(context);

		heightPicker.setItems(heightItems);
		weightPicker.setItems(weightItems);
		waistPicker.setItems(waistItems);
		hipPicker.setItems(hipItems);
		sbpPicker.setItems(sbpItems);
		dbpPicker.setItems(dbpItems);
		smokePicker.setItems(smokeItems);

		heightPicker.setListener(this);
		weightPicker.setListener(this);
		waistPicker.setListener(this);
		hipPicker.setListener(this);
		sbpPicker.setListener(this);
		dbpPicker.setListener(this);
		smokePicker.setListener(this);

		// Non-cyclic wheels stop at the first and last item instead of wrapping around.
		heightPicker.setCyclic(false);
		weightPicker.setCyclic(false);
		waistPicker.setCyclic(false);
		hipPicker.setCyclic(false);
		sbpPicker.setCyclic(false);
		dbpPicker.setCyclic(false);
		smokePicker.setCyclic(false);
		yearPicker.setCyclic(false);

		// setItemList keeps picker positions aligned with diabetesTypeCodes and treatmentCodes,
		// which onWheelPicked indexes by the current item.
		diabetesTypePicker.setItemList(diabetesTypeNames);
		familyHistoryPicker.setItems(familyHistoryItems);
		treatmentPicker.setItemList(treatmentNames);
		symptomPicker.setItems(symptomItems);
		confirmPicker.setItems(confirmItems);
		yearPicker.setItems(years);

		confirmPicker.setListener(this);
		diabetesTypePicker.setListener(this);
		familyHistoryPicker.setListener(this);
		treatmentPicker.setListener(this);
		yearPicker.setListener(this);
		symptomPicker.setListener(this);

		complicationView.setOnClickListener(this);
		// On focus, a field showing "0" or "0.0" is cleared by onFocusChange.
		heightView.setOnFocusChangeListener(this);
		weightView.setOnFocusChangeListener(this);
		waistView.setOnFocusChangeListener(this);
		hipView.setOnFocusChangeListener(this);
		sbpView.setOnFocusChangeListener(this);
		dbpView.setOnFocusChangeListener(this);

		operationsLayout = (RelativeLayout) findViewById(R.id.rlt_operations);
		operationsLayout.setOnClickListener(this);
	}
	/**
	 * 展现健康档案信息
	 */
	@SuppressLint("DefaultLocale")
	private void fillHealthInfo() {
		// The whole method sits in one try block: any exception stops filling the remaining fields
		// and is only logged.
		try {
			//基本信息
			infoLoader = new MineInfoLoader(context);
			// A null result yields fresh objects, so Save always has non-null myInfo, cpx and
			// diabetes to write into.
			myInfo = infoLoader.getMyInfo();//myInfo maybe null
			if(myInfo!=null){
				cpx = myInfo.getCpx();				//基本信息
				diabetes = myInfo.getDiabetes();	//健康档案信息
			}else{
				myInfo = new MyInfoPOJO();
				cpx = new Cpx();
				diabetes = new Diabetes();
			}
			if(cpx == null){
				cpx = new Cpx();
			}
			// Both objects are non-null from here on. The display code below hides zero values by
			// comparing the formatted text with "0" (or "0.0" for BMI), so a stored height of 0.3
			// also shows as empty.
			if(diabetes == null){
				diabetes = new Diabetes();
			}

			//显示身高值
			heightView.setText(String.format("%.0f", cpx.getHeight()).equals("0") ? ""
					: String.format("%.0f", cpx.getHeight()));

			//显示体重值
			weightView.setText(String.format("%.0f", cpx.getWeight()).equals("0") ? ""
					: String.format("%.0f", cpx.getWeight()));

			//显示BMI值
			bmiView.setText(String.format("%.1f", cpx.getBmi()).equals("0.0") ? ""
					: String.format("%.1f", cpx.getBmi()));

			//显示腰围值
			waistView.setText(String.format("%.0f", cpx.getWaist()).equals("0") ? ""
					: String.format("%.0f", cpx.getWaist()));

			//显示收缩压
			sbpView.setText(((int) cpx.getSbp() + "").equals("0") ? ""
					: ((int) cpx.getSbp() + ""));

			//显示舒张压
			dbpView.setText(((int) cpx.getDbp() + "").equals("0") ? ""
					: ((int) cpx.getDbp() + ""));

			//显示臀围值
			hipView.setText(String.format("%.0f",cpx.getHip()).equals("0") ? ""
					: String.format("%.0f",cpx.getHip()));

			// Pickers are positioned at the raw value cast to int; showWheel sets the position
			// again from the displayed text, minus the range offset, each time a wheel is opened.
			heightPicker.setCurrentItem((int)cpx.getHeight());
			weightPicker.setCurrentItem((int)cpx.getWeight());
			waistPicker.setCurrentItem((int)cpx.getWaist());
			hipPicker.setCurrentItem((int)cpx.getHip());
			sbpPicker.setCurrentItem((int)cpx.getSbp());
			dbpPicker.setCurrentItem((int)cpx.getDbp());
			// Default position, overridden below when the stored smoke value is 1 or 0.
			smokePicker.setCurrentItem(0);

			//打开页面时确定有无糖尿病
			if(diabetes.getDiabeteType() == 0){
				// Type 0 is treated as no diabetes: the diagnosis, treatment and complication rows
				// are hidden and cleared, and noDiabetes makes Save reset those fields.
				noDiabetes = true;
				timeLayout.setVisibility(View.GONE);
				curesLayout.setVisibility(View.GONE);
				complicationLayout.setVisibility(View.GONE);
				compDiseaseLayout.setVisibility(View.GONE);

				yearView.setText("");
				treatmentView.setText("");
				complicationView.setText("");
				complicationDiseaseView.setText("");

			}else {
				noDiabetes = false;
				timeLayout.setVisibility(View.VISIBLE);
				curesLayout.setVisibility(View.VISIBLE);
				complicationLayout.setVisibility(View.VISIBLE);
				compDiseaseLayout.setVisibility(View.VISIBLE);
			}

			//糖尿病类型
			if(diabetes == null){
				diabetes = new Diabetes();
			}

			// A name is looked up only when 0 < typeInt < number of names, by finding the code
			// equal to the decimal text of typeInt; e.g. typeInt 2 with codes ["0","1","2"] shows
			// name 2 and moves the picker to index 2. If no code matches, the view shows "0";
			// out-of-range types show the first name.
			int typeInt = diabetes.getDiabeteType();
			String type = "0";
			confirmPicker.setCurrentItem(0);
			if(typeInt > 0 && typeInt < diabetesTypeNames.size()){
				try {
					if(diabetesTypeCodes != null){
						for (String code : diabetesTypeCodes) {
							String codeStr = "" + typeInt;
							if (code.equals(codeStr)) {
								type = diabetesTypeNames.get(diabetesTypeCodes.indexOf(code));
								diabetesTypePicker.setCurrentItem(diabetesTypeCodes.indexOf(code));
								break;
							}
						}
					}
					diabetesTypeView.setText(type);
				}catch (NumberFormatException e) {
					diabetesTypeView.setText(diabetesTypeNames.get(0));
				}
			}else if(!diabetesTypeNames.isEmpty()){
				diabetesTypeView.setText(diabetesTypeNames.get(0));
			}
			withDiabetes = true;

			//有糖尿病：诊断时间
			long diagnosisTime = diabetes.getDiagnosisTime2();
			SimpleDateFormat y = new SimpleDateFormat("yyyy", Locale.getDefault());
			// When the shown type is "未确诊/不清楚", the diagnosis year is blanked regardless of the
			// stored time.
			if(diabetesTypeView.getText().toString().equals("未确诊/不清楚")){
				diagnosisTime = 0;
			}
			if(diagnosisTime == 0){
				yearView.setText("");
			}else{
				yearView.setText(y.format(diagnosisTime));
			}

			// A blank year text leaves year at 0, so the picker position becomes -1900; otherwise
			// it is year minus 1900.
			int year = 0;
			try {
				year = Integer.valueOf(yearView.getText().toString());
			}catch (NumberFormatException e){

			}
			yearPicker.setCurrentItem(year-1900);

			// Smoke 1 shows "是" at position 0 and smoke 0 shows "否" at position 1; any other value
			// leaves the view unchanged.
			if(diabetes.getSmoke() == 1){
				smokeView.setText("是");
				smokePicker.setCurrentItem(0);
			}else if(diabetes.getSmoke() == 0){
				smokeView.setText("否");
				smokePicker.setCurrentItem(1);
			}

			//有糖尿病：家族史
			int history = diabetes.getFamilyHistory();
			// Negative values are clamped to 0 to index familyHistoryItems; a value above 2 throws
			// out of bounds, and the outer catch skips the remaining fields.
			if(history < 0){
				history = 0;
			}
			familyHistoryView.setText(familyHistoryItems[history]);

			//有糖尿病：治疗方案
			int treat = diabetes.getTreatment();
			// The treatment code is used directly as an index into treatmentNames and shown only
			// when 0 < treat < size.
			if(treat > 0 && treat < treatmentNames.size()){
				treatmentView.setText(treatmentNames.get(treat));
			}

			familyHistoryPicker.setCurrentItem(history);
			treatmentPicker.setCurrentItem(treat);


			//当前症状
			List<Symptom> l = diabetes.getSymptom();
			// Each show method joins the names into its view; a null list leaves the view
			// unchanged.
			showSymptoms(l);

			//并发症
			showComplications(diabetes.getComplication());

			//并发疾病
			showComplications2(diabetes.getComplication2List());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; the switch below routes by view id.
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {

			//保存
			case R.id.btn_right_tv:

				// Save branch: blank texts become "0" so Float.valueOf below does not fail on an
				// empty string.
				heightText = heightView.getText().toString();
				weightText = weightView.getText().toString();
				waistText = waistView.getText().toString();
				hipText = hipView.getText().toString();
				sbpText = sbpView.getText().toString();
				dbpText = dbpView.getText().toString();

				if (heightText == null || "".equals(heightText)) {
					heightText = "0";
				}
				if (weightText == null || "".equals(weightText)) {
					weightText = "0";
				}
				if (waistText == null || "".equals(waistText)) {
					waistText = "0";
				}
				if (hipText == null || "".equals(hipText)) {
					hipText = "0";
				}
				if (sbpText == null || "".equals(sbpText)) {
					sbpText = "0";
				}
				if (dbpText == null || "".equals(dbpText)) {
					dbpText = "0";
				}
				// With no diabetes, diagnosis time, family history, treatment, complications and
				// confirmed are reset before saving.
				if(noDiabetes){
					diabetes.setDiagnosisTime2(0);
					diabetes.setFamilyHistory(0);
					diabetes.setTreatment(0);
					diabetes.setComplication(null);
					diabetes.setConfirmed(0);
				}
				// A text that is not a number throws here, before anything is stored.
				cpx.setHeight(Float.valueOf(heightText));
				cpx.setWeight(Float.valueOf(weightText));
				cpx.setWaist(Float.valueOf(waistText));
				cpx.setHip(Float.valueOf(hipText));
				cpx.setSbp(Float.valueOf(sbpText));
				cpx.setDbp(Float.valueOf(dbpText));

				myInfo.setCpx(cpx);
				myInfo.setDiabetes(diabetes);
				// Saved locally first; the load dialog stays up until onResponse hides it when the
				// submit answers.
				infoLoader.saveMyInfo(myInfo);
				showLoadDialog();

				HealthFileSubmitter.getInstance(context).submit(this, cpx, diabetes);
				break;
			case R.id.tv_time:
				// The year wheel uses offset 1900 and falls back to position 110 in years when no
				// year is shown.
				showWheel(yearPicker, parseFloatToInt(yearView.getText().toString())-1900, 110);
				break;
			case R.id.tv_history:
				familyHistoryPicker.show(heightView);
				break;
			case R.id.tv_complication:
			{
				// Passes the options, a type tag, the current record and the shown text; this
				// screen reads any returned list from the static fields in onResume.
				intent = new Intent(this, CurrentSymptomActivity.class);
				intent.putExtra("healthOption", healthOption);
				intent.putExtra("type", "complication");
				intent.putExtra("diabetes", diabetes);
				intent.putExtra("content",complicationView.getText().toString());
				startActivity(intent);
			}
				break;
			case R.id.tv_recent:
			{
				intent = new Intent(this, CurrentSymptomActivity.class);
				intent.putExtra("healthOption", healthOption);
				intent.putExtra("type", "symptom");
				intent.putExtra("diabetes", diabetes);
				intent.putExtra("content",symptomView.getText().toString());
				startActivity(intent);
			}
				break;
			case R.id.edt_use_drug:		//用药方案
				intent = new Intent(this, UseDrugActivity.class);
				intent.putExtra("titleMsg", "用药方案");
				intent.putExtra("rightMsg", "确定");
				intent.putExtra("diabetes", diabetes);
				// Request code 111 is sent, but onActivityResult only calls super, so medication
				// changes reach this screen through medicationSchemeList in onResume.
				startActivityForResult(intent, 111);
				break;
			case R.id.rlt_check_result:		//检测结果
				intent = new Intent(this, CheckResultActivity.class);
				intent.putExtra("healthGuidePOJO", guide);
				intent.putExtra("diabetes",diabetes);
				startActivity(intent);
				break;
			case R.id.rlt_operations:
				intent = new Intent(this, OperationListActivity.class);
				startActivity(intent);
				break;
			case R.id.edt_height:
				// Offset 60 matches heightItems; a blank height falls back to position 105, i.e.
				// 165 cm.
				showWheel(heightPicker, parseFloatToInt(heightView.getText().toString())-60,105);
				break;
			case R.id.edt_weight:
				// Offset 20; the fallback position 40 is 60 kg.
				showWheel(weightPicker, parseFloatToInt(weightView.getText().toString())-20,40);
				break;
			case R.id.edt_waistline:
				// Offset 30; the fallback position 40 is 70 cm.
				showWheel(waistPicker, parseFloatToInt(waistView.getText().toString())-30,40);
				break;
			case R.id.edt_hip:
				// Offset 30; the fallback position 60 is 90 cm.
				showWheel(hipPicker, parseFloatToInt(hipView.getText().toString())-30,60);
				break;
			case R.id.edt_high_mmhg:
				// Offset 70; the fallback position 50 is 120.
				showWheel(sbpPicker, parseFloatToInt(sbpView.getText().toString())-70,50);
				break;
			case R.id.edt_low_mmhg:
				// Offset 40; the fallback position 40 is 80.
				showWheel(dbpPicker, parseFloatToInt(dbpView.getText().toString())-40,40);
				break;
			case R.id.tv_style:
			{
				diabetesTypePicker.show(heightView);
			}
				break;
			case R.id.rel_cures:
				treatmentPicker.show(heightView);
				break;
			case R.id.rel_comp_disease:
			{
				intent = new Intent(this, CurrentSymptomActivity.class);
				intent.putExtra("healthOption", healthOption);
				intent.putExtra("type", "compdisease");
				intent.putExtra("diabetes", diabetes);
				intent.putExtra("content",complicationDiseaseView.getText().toString());
				startActivity(intent);
			}
				break;
			case R.id.rel_smoke:
				smokePicker.show(heightView);
				break;
			default:
				break;
		}
	}

	/**
	 * Truncates toward zero, so "72.5" gives 72; empty or non-numeric text gives 0 after logging
	 * the exception.
	 */
	private int parseFloatToInt(String text) {
		int index = 0;
		try {
			index = (int) Float.parseFloat(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}

	/**
	 * An index of zero or less counts as no valid value: blank text gives 0 minus the offset, e.g.
	 * -60 for height. In that case the picker is moved to the given default position and -10000000
	 * is passed to show. A value exactly at the lower bound, such as 60 cm, also gives index 0 and
	 * takes this path.
	 */
	private void showWheel(WheelPicker picker, int index, int size) {
		// 没有有效值时定位到默认位置
		if(index <= 0){
			index = -10000000;
			picker.setCurrentItem(size);
		}else{
			picker.setCurrentItem(index);
		}
		picker.show(heightView, index);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Medication schemes are cleared right after use; the other lists are cleared together at
		// the end, whether or not they were set.
		if (medicationSchemeList != null) {
			saveMedicationSchemes(medicationSchemeList);
			medicationSchemeList = null;
		}
		if(checkresultList != null){
			showCheckResults(checkresultList);
		}
		if(complicationList != null){
			showComplications(complicationList);
		}
		if(complicationList2 != null){
			showComplications2(complicationList2);
		}
		if(symptomList != null){
			showSymptoms(symptomList);
		}
		checkresultList = null;
		complicationList = null;
		complicationList2 = null;
		symptomList = null;
	}


	/**
	 * Stores the list on diabetes; no view is updated here.
	 */
	private void showCheckResults(List<Checkresult> clist){
		if (clist != null) {
			String st = null;
			diabetes.setCheckresultList(clist);
			for (Checkresult ms : clist) {
				st = st + ms.getCategoryName() + ", ";
			}
		}
	}

	/**
	 * Joins names with ", " and trims the trailing two characters, so ["A","B"] becomes "A, B, "
	 * and then "A, B"; an empty list clears the view.
	 */
	private void showComplications(List<Complication> cpl){
		if (cpl != null) {
			String st = "";
			for (Complication ms : cpl) {
				st = st + ms.getName() + ", ";
			}
			if(st.length() > 2){
				complicationView.setText(st.substring(0, st.length() - 2));
			}else{
				complicationView.setText("");
			}

		}
	}


	/**
	 * Same joining as showComplications, written into the complication-disease view.
	 */
	private void showComplications2(List<Complication> cpl2){
		if (cpl2 != null) {
			String st = "";
			for (Complication ms : cpl2) {
				st = st + ms.getName() + ", ";
			}
			if(st.length() > 2){
				complicationDiseaseView.setText(st.substring(0, st.length() - 2));
			}else{
				complicationDiseaseView.setText("");
			}

		}
	}

	/**
	 * Same joining, using each symptom's getSymName.
	 */
	private void showSymptoms(List<Symptom> sl){
		if (sl != null) {

			String st = "";
			for (Symptom ms : sl) {
				st = st + ms.getSymName() + ", ";
			}
			if(st.length() > 2){
				symptomView.setText(st.substring(0, st.length() - 2));
			}else{
				symptomView.setText("");
			}

		}
	}

	/**
	 * Stores the list on diabetes; the list must be non-null, which onResume checks before
	 * calling.
	 */
	private void saveMedicationSchemes(List<MedicationScheme> list) {
		String st = null;
		diabetes.setMedicationSchemeList(list);
		for (MedicationScheme ms : list) {
			st = st + ms.getName() + ", ";
		}

	}

	/**
	 * The picker position is stored as the family history value: 0 否, 1 是, 2 不知道.
	 */
	private String[] familyHistoryItems = new String[]{
			"否", "是","不知道"};
	private String[] treatmentItems = new String[]{
			"无","口服药",
			"胰岛素","口服药+胰岛素","仅饮食+运动"};

	/**
	 * Items for the multi-select symptom picker; onMultiPicked receives the chosen ids.
	 */
	private String[] symptomItems = new String[]{
			"体重发生变化", "眼睛模糊", "皮肤瘙痒",
			"乏力", "肢体麻木，疼痛", "小便泡沫", "口干"};

	/**
	 * Position 1 ("否") marks the record as having no diabetes in onWheelPicked.
	 */
	private String[] confirmItems = new String[]{"是","否"};
	private WheelPicker confirmPicker;

	private MultiSelectWheelPicker symptomPicker;

	public List<valueContext> diabetesTypes,treatments;

	/**
	 * Non-null after onCreate, since any failure loading or reading it is replaced with a new
	 * Content; it is passed to CurrentSymptomActivity.
	 */
	private Content healthOption;
	private HealthFileLoader mLoader;

	@Override
	public void onResponse(Object response, String taskId, boolean rawData) {
		// The dialog is hidden for every task id, including unmatched ones.
		hideLoadDialog();
		if (taskId.equals("clt-edit-cpx")) {

			// On a successful save, the record is stored again and a reward with task 7 is
			// requested only when the loader reports exactly 6 completed items; the screen then
			// closes.
			Toast("保存成功");

			MineInfoLoader infoUtil = new MineInfoLoader(context);
			infoUtil.saveMyInfo(myInfo);

			if (infoUtil.getCompletedCount() == 6) {
				TaskManager.getInstance(context).requestReward(this, 7);
			}
			onBackPressed();

		} else if (taskId.equals("get-reward")) {

			TaskRewardPOJO pojo = (TaskRewardPOJO) response;
			// Only a pojo code of 2000 shows the task-complete tip.
			if (pojo.getCode() == 2000) {
				showTaskTip("完善健康档案任务完成");
			}
		}
	}
	
	@Override
	public void onWheelPicked(WheelPicker singleSelectView, String str) {
		// Single callback for every single-choice picker, dispatched by object identity; a null
		// str clears the matching view. Any exception in the body is only logged.
		try{
			if (singleSelectView == diabetesTypePicker) {

				if (str == null) {
					diabetesTypeView.setText("");
				} else {
					// The stored type is the code at the picker's current position; e.g. picking
					// the name at index 2 stores Integer.parseInt of code 2. Choosing the first
					// name hides and clears the diabetes rows, as fillHealthInfo does for type 0.
					diabetes.setDiabeteType(Integer.parseInt(diabetesTypeCodes.get(diabetesTypePicker.getCurrentItem())));
					diabetesTypeView.setText(str);
					if(diabetesTypeNames.get(0).equals(str)){
						noDiabetes = true;
						noDiabetes = true;
						timeLayout.setVisibility(View.GONE);
						curesLayout.setVisibility(View.GONE);
						complicationLayout.setVisibility(View.GONE);
						compDiseaseLayout.setVisibility(View.GONE);

						yearView.setText("");
						treatmentView.setText("");
						complicationView.setText("");
						complicationDiseaseView.setText("");
					}else {
						noDiabetes = false;
						noDiabetes = false;
						timeLayout.setVisibility(View.VISIBLE);
						curesLayout.setVisibility(View.VISIBLE);
						complicationLayout.setVisibility(View.VISIBLE);
						compDiseaseLayout.setVisibility(View.VISIBLE);
					}
				}
			} else if (singleSelectView == familyHistoryPicker) {
				if (str == null) {
					familyHistoryView.setText("");
				} else {
					// Family history stores the picker position itself, not a code.
					diabetes.setFamilyHistory(familyHistoryPicker.getCurrentItem());
					familyHistoryView.setText(str);

				}
			} else if (singleSelectView == treatmentPicker) {
				if (str == null) {
					treatmentView.setText("");
				} else {
					// Treatment stores the code parsed from treatmentCodes at the same position as
					// the chosen name.
					diabetes.setTreatment(Integer.parseInt(treatmentCodes.get(treatmentPicker.getCurrentItem())));
					treatmentView.setText(str);
				}
			} else if (singleSelectView == confirmPicker) {
				// Position 1 clears treatment, type, diagnosis time and complications; confirmed
				// then stores the position.
				if(confirmPicker.getCurrentItem() == 1){
					diabetes.setWithDiabetes(0);
					diabetes.setTreatment(0);
					diabetes.setDiabeteType(0);
					diabetes.setDiagnosisTime2(0);
					diabetes.setComplication(null);
					diabetesTypePicker.setItemList(diabetesTypeNames);
					withDiabetes = false;
				}else{
					diabetes.setWithDiabetes(1);
					diabetesTypePicker.setItemList(diabetesTypeNames);
					withDiabetes = true;
				}

				diabetes.setConfirmed(confirmPicker.getCurrentItem());
			} else if(singleSelectView == heightPicker){
				if (str == null) {
					heightView.setText("");
					bmiView.setText("");
				} else {
					// BMI is weight in kg over height in metres squared; 160 cm and 50 kg give 50
					// / 2.56 = 19.53, shown as "19.5". The rounded text is parsed back into cpx so
					// the stored BMI matches the display. When either value is 0, BMI is stored as
					// 0 and the view keeps its old text.
					cpx.setHeight(Float.valueOf(str));
					heightView.setText(String.format("%.1f", cpx.getHeight()));
					try {
						double wei = cpx.getWeight();
						double height = Math.pow(Double.valueOf(str) * 0.01, 2);
						cpx.setHeight(Double.valueOf(str));
						if (height == 0 || wei == 0)
						{
							cpx.setBmi(Double.valueOf(0));
						}
						else
						{
							String mTvBMIValue = String.format("%.1f", wei / height);
							bmiView.setText(mTvBMIValue);
							cpx.setBmi(Double.valueOf(mTvBMIValue));
						}
					} catch (Exception e) {
						bmiView.setText("0");
						e.printStackTrace();
					}
				}
			} else if(singleSelectView == weightPicker){
				if (str == null) {
					weightView.setText("");
					bmiView.setText("");
				} else {
					// Same BMI computation, using the new weight and the stored height.
					cpx.setWeight(Float.valueOf(str));
					weightView.setText(String.format("%.1f", cpx.getWeight()));
					try {
						double height = Math.pow(cpx.getHeight() * 0.01, 2);
						double wei = Double.valueOf(str);
						cpx.setWeight(wei);
						if (height == 0 || wei == 0)
						{
							cpx.setBmi(Double.valueOf(0));
						}
						else
						{
							String mTvBMIValue = String.format("%.1f", wei / height);
							bmiView.setText(mTvBMIValue);
							cpx.setBmi(Double.valueOf(mTvBMIValue));
						}
					} catch (NumberFormatException e) {
						bmiView.setText("0");
						e.printStackTrace();
					}
				}
			} else if(singleSelectView == waistPicker){
				if (str == null) {
					waistView.setText("");
				} else {
					// Shown with one decimal, so 75 becomes "75.0"; blood pressure below is shown
					// as an integer.
					cpx.setWaist(Float.valueOf(str));
					waistView.setText(String.format("%.1f", cpx.getWaist()));
				}
			} else if(singleSelectView == hipPicker){
				if (str == null) {
					hipView.setText("");
				} else {
					cpx.setHip(Float.valueOf(str));
					hipView.setText(String.format("%.1f", cpx.getHip()));
				}
			} else if(singleSelectView == sbpPicker){
				if (str == null) {
					sbpView.setText("");
				} else {
					cpx.setSbp(Float.valueOf(str));
					sbpView.setText((int) cpx.getSbp()+"");
				}
			} else if(singleSelectView == dbpPicker){
				if (str == null) {
					dbpView.setText("");
				} else {
					cpx.setDbp(Float.valueOf(str));
					dbpView.setText((int) cpx.getDbp()+"");
				}
			} else if(singleSelectView == smokePicker){
				if (str == null) {
					smokeView.setText("");
				} else {
					// "是" stores 1 and any other choice stores 0.
					smokeView.setText(str);
					if(str.equals("是")){
						diabetes.setSmoke(1);
					}else{
						diabetes.setSmoke(0);
					}

				}
			} else if(singleSelectView == yearPicker){
				if (str == null) {
					yearView.setText("");
				} else {
					// The year becomes the first of January of that year. A time after startTime
					// only shows a toast and leaves the stored time unchanged, although the view
					// already shows the year. A parse failure stores the current time.
					yearView.setText(str);

					try {
						String time = str + "-01-01";
						long timeL = DateUtil.parseToMillis(time,"yyyy-MM-dd");
						if(timeL > startTime){
							Toast("对不起，请选择正确年份");
						}else{
							Date date = yearFormat.parse(time);
							diabetes.setDiagnosisTime2(date.getTime());
						}
					} catch (Exception e){
						diabetes.setDiagnosisTime2(new Date().getTime());
					}
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Parses the "yyyy-01-01" text built in onWheelPicked with the default locale.
	 */
	private SimpleDateFormat yearFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	/**
	 * Captured once, when the activity object is constructed; later years are rejected against it.
	 */
	long startTime = new Date().getTime();

	private ArrayList<String> diabetesTypeNames,treatmentNames,
		diabetesTypeCodes,treatmentCodes;

	/**
	 * Joins the chosen strings with newlines, so ["A","B"] becomes "A\nB".
	 */
	@Override
	public void onMultiPicked(MultiSelectWheelPicker multiSelectView, List<String> selectStr, List<Integer> idList) {
		String str = "";
		if (selectStr != null && selectStr.size() > 0) {
			for (int i = 0; i < selectStr.size(); i++) {
				if (i < selectStr.size() - 1) {
					str += (selectStr.get(i) + "\n");
				} else {
					str += (selectStr.get(i));
				}
			}
		}

		if (multiSelectView == symptomPicker) {
			// The new symptoms carry only ids and replace the whole symptom list on diabetes.
			List<Symptom> symptoms = new ArrayList<Symptom>();
			for(int id : idList){
				Symptom symptom = new Symptom();
				symptom.setSymId(id);
				symptoms.add(symptom);
			}
			diabetes.setSymptom(symptoms);
			symptomView.setText(str);
		}
	}


	@Override
	public void onComplicationsLoaded(List<Complication> data) {
		try {
			// Replaces the complications, then joins names with newlines. indexOf finds the first
			// equal element, so when the last element also occurs earlier the text ends with a
			// newline. Any exception, such as null data, leaves the view unchanged.
			diabetes.setComplication(data);

            String str = "";
            for(Complication c: data){
                String name = c.getName();
                if(data.indexOf(c) < data.size()-1){
                    str += name + "\n";
                }else {
                    str += name;
                }
            }
			complicationView.setText(str);
		}catch (Exception e){

		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// 获取焦点后，如果edittext的值为0，则清空edittext
		if (hasFocus) {
			// Only clears an exact "0" or "0.0"; other text is kept.
			TextView edt = (TextView) v;
			if ("0.0".equals(edt.getText().toString()) || "0".equals(edt.getText().toString())) {
				edt.setText("");
			}
		}
	}

	@Override
	public void afterTextChanged(Editable et) {
		try {
			// Both texts are reread from the views rather than from et, because one watcher serves
			// both the height and the weight view.
			String strHeight = heightView.getText().toString();
			String strWeight = weightView.getText().toString();
			if (TextUtils.isEmpty(strWeight) || TextUtils.isEmpty(strHeight)) {

			} else {
				Double height = Double.valueOf(strHeight);
				Double weight = Double.valueOf(strWeight);

				// BMI is kg divided by the square of metres. Example: 170 cm and 65 kg give 65 /
				// 2.89 = 22.49, shown as "22.5". While either text is rejected by TextUtils.isEmpty, the BMI
				// view keeps its old text. Parse failures during typing are ignored.
				double bmi = weight / Math.pow(height / 100, 2);
				bmiView.setText(String.format("%.1f", bmi));
			}
		} catch (Exception ex) {

		}
	}
	
	/**
	 * Required by TextWatcher; all work is done in afterTextChanged.
	 */
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	/**
	 * Set from the stored type in fillHealthInfo and by the type picker; read on Save to reset the
	 * diabetes fields.
	 */
	private boolean noDiabetes = false;
}
