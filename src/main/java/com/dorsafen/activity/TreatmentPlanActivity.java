/*
 * Shows a single-choice list of treatment-plan conditions for the module named by the launching
 * intent, and sends the chosen one to the next-step API. onCreate builds the views and the empty
 * list, requests the conditions, then attaches listeners. The API response arrives in
 * successResult, which fills items and preselects the last entry. Row clicks and checkbox changes
 * both keep exactly one item checked in the shared items list. The confirm button sends the
 * checked item, and a "BMI" reply opens the BMI calculator.
 */
package com.dorsafen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.welletix.tools.ListUtils;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.BMIData;
import com.dorsafen.result.ChooseConditionListData;
import com.dorsafen.result.ChooseConditionListData.HighFactorScreenData;
import com.dorsafen.result.CommitTPData;
import com.dorsafen.result.TreatPlanData;
import com.dorsafen.view.ScrollListview;
import com.ixrelor.R;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class TreatmentPlanActivity extends BaseActivity  implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, MedicalVolleyListener{
	private TextView confirmButton, backButton, selectedCountView;

	private ScrollListview listView;
	/**
	 * Shared by the adapter refresh, both selection handlers and the confirm handler; each handler
	 * reads or flips the isChecked flag on these entries.
	 */
	List<ChooseConditionListData.HighFactorScreenData > items;
	private ConditionListAdapter adapter;
	/**
	 * Rebuilt from the checked items on every confirm click and passed to nextStepF.
	 */
	private List<CommitTPData> selectedItems;//选中的推荐类表
	/**
	 * Sent with each nextStepF request as the selection mode; the count label likewise assumes one
	 * choice.
	 */
	private final String selectMode = "ONE_CHOOSE";//选择模式：单选
	private String typeValue;//模块名
	private int selectedCount = 0;//选中数目 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_treatment_plan);
		initViews();
		loadConditionList();
		bindListeners();
	}

	private void loadConditionList() {
		// Without a typeValue extra no request is sent, so the list stays empty and the confirm
		// button has nothing to submit.
		typeValue = this.getIntent().getStringExtra("typeValue");//模块名
		if (typeValue != null) {

			LogUtil.addLog(context,"page-diagnostic-procedure-person-"+typeValue);
			showLoadDialog();
			// The reply comes back through successResult or errorResult with the request URL as
			// its tag; both hide the loading dialog shown just above.
			MedicalApiManager.chooseConditionListF(this, typeValue);
		}

	}

	private void bindListeners() {
		// Both buttons are handled by this activity's onClick, which switches on the view id.
		confirmButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
	}

	private void initViews() {
		selectedCountView = (TextView) findViewById(R.id.tv_tp_select_items);
		confirmButton = (TextView) findViewById(R.id.tv_medical_card_confirm);
		backButton = (TextView) findViewById(R.id.tv_activity_treatment_back);
		listView = (ScrollListview) findViewById(R.id.lv_screen_condition);

		items = new LinkedList<ChooseConditionListData.HighFactorScreenData>();
		selectedItems = new LinkedList<CommitTPData>();
		adapter = new ConditionListAdapter(this);
		listView.setAdapter(adapter);

	}
	/**
	 * 更新选中数目
	 */
	public void updateSelectedCount() {
		// Recounted from scratch on each call, so the label never drifts from the flags; the
		// divisor is fixed at 1 for single choice, e.g. one checked item gives "1 / 1".
		selectedCount = 0 ;
		for (ChooseConditionListData.HighFactorScreenData data : items) {
			if(data.isChecked()){
				selectedCount++ ;
			}
		}
		selectedCountView.setText(selectedCount + " / " + 1);
	}

	@Override
	public void errorResult(String result, String api) {
		hideLoadDialog();
	}



	@Override
	public void onBackPressed() {
		// With the backDialog extra set to true the screen closes at once; otherwise the user must
		// confirm leaving in a dialog.
		if (getIntent().getBooleanExtra("backDialog", false)) {
			finish();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(context, 5);
			builder.setTitle("提示");
			builder.setMessage("确定放弃本次测试吗？");
			builder.setCancelable(true);
			builder.setPositiveButton("是",
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();

				}
			});
			builder.setNegativeButton("否",
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			});

			builder.create().show();
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Object tag = buttonView.getTag();
		// The row position is expected as an Integer tag; any other tag ignores the change.
		if (tag != null && tag instanceof Integer) {
			int tagInt = (Integer) tag;

				// An unchecked item clears all flags before it is checked, so only one stays
				// selected; the isChecked argument is never read, so a checked item can't be
				// unchecked here.
				if (!items.get(tagInt).isChecked()) {
					for (HighFactorScreenData data : items) {
						data.setIsChecked(false);
					}
				}

			items.get(tagInt).setIsChecked(true);
			adapter.notifyDataSetChanged();
			updateSelectedCount();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_medical_card_confirm:
			// Cleared first so that repeated confirm clicks don't add the same item twice.
			selectedItems.clear();
			for (HighFactorScreenData cdata : items) {
				if (cdata.isChecked()) {
					CommitTPData data = new CommitTPData(cdata.getCid(), cdata.getTitle(), cdata.getIconURL());
					selectedItems.add(data );
				}
			}
			// When nothing is checked no request is sent and no dialog is shown.
			if (!ListUtils.isEmpty(selectedItems)) {
				showLoadDialog();
				MedicalApiManager.nextStepF(this, selectedItems, selectMode, typeValue);

			}
			break;


		case R.id.tv_activity_treatment_back:
			onBackPressed();
			break;

		default:
			break;
		}


	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Applies the same one-item rule as onCheckedChanged, but only refreshes the adapter when
		// the selection actually moves.
		if (!items.get(position).isChecked()) {
			for (HighFactorScreenData data : items) {
				data.setIsChecked(false);
			}

			items.get(position).setIsChecked(true);
			adapter.notifyDataSetChanged();
		}
		updateSelectedCount();
	}


	@Override
	public void successResult(String result, String tag) {
		hideLoadDialog();
		// The tag is the request URL, which tells the two API calls apart.
		if("http://api.91jkys.com/medical/diagnoseStep/chooseConditionList".equals(tag)){
			TreatPlanData mData = GSON.fromJson(result, new TypeToken<TreatPlanData>() {}.getType());
			if (mData != null && !ListUtils.isEmpty(mData.getTreatPlanList())) {
				// New entries are appended to any already held, not swapped in.
				items.addAll(mData.getTreatPlanList());
				adapter.notifyDataSetChanged();
				selectedCountView.setText("1 / 1");
				// The last received item starts out selected, which matches the "1 / 1" label set
				// just above.
				items.get(items.size() - 1).setIsChecked(true);
				findViewById(R.id.ll_tp_select).setVisibility(View.VISIBLE);
			}
		}else if("http://api.91jkys.com/medical/diagnoseStep/nextStep".equals(tag)){
			BMIData mData = GSON.fromJson(result, new TypeToken<BMIData>() {}.getType());
			if (mData != null) {
				Intent intent = new Intent();
				// Only a "BMI" type opens a screen; other types end the handler with no visible
				// effect.
				if( "BMI".equals(mData.getTypeValue())){
					intent.setClass(TreatmentPlanActivity.this, BMICalculateActivity.class);
					intent.putExtra("nextStepData", mData);
					startActivity(intent);
				}
			}
		}


	}



}
