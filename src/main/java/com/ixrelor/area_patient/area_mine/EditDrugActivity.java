/*
 * Form screen for adding or editing one medication entry (a Diabetes.MedicationScheme) and handing
 * the result back through setResult. onCreate reads the diabetes, drug, isEdit and editId extras
 * and fills the form in edit mode. Tapping the name opens CheckItemActivity, and onResume copies
 * any drug found in the static selectedDrug slot into drugScheme. Confirm checks the name and
 * dosage, writes dosage, time and remark into drugScheme, and returns result code 1 with drug,
 * diabetes, isEdit and editId. The delete dialog returns code 2 with only editId and isEdit, so
 * the caller tells save from delete by the code.
 */
package com.ixrelor.area_patient.area_mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_patient.entity.Diabetes;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.widget.wheel.TimePickerWheel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EditDrugActivity extends BaseActivity implements TimePickerWheel.OnTimeSelectedListener {

	/**
	 * Read from the isEdit extra; it sets the title, the delete button's visibility and whether
	 * fields are prefilled, and it is echoed back in both results.
	 */
	private boolean isEditMode;
	private EditText remarkEdit;
	private TextView useTimeView;
	private TextView useNumView;
	private TextView unitView;
	private TextView nameView;
	private Diabetes diabetes;
	private Button deleteButton;

	/**
	 * Position of the entry in the caller's list, or -1 when no editId extra is given; it is
	 * returned unchanged so the caller knows which row to replace or remove.
	 */
	private int editId = -1;

	/**
	 * 24-hour pattern used only to give the picker its starting value from the current clock, e.g.
	 * 14:05.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private TimePickerWheel timePicker;
	/**
	 * Static hand-off slot that onResume reads. It is cleared on a fresh onCreate and again once consumed,
	 * so a pick never carries over into a later form.
	 */
	public static Diabetes.Drug selectedDrug = null;
	/**
	 * Entry being built: it comes from the drug extra when editing, is created in onResume if
	 * still null when a drug is picked, and is changed in place before being put into the result
	 * Intent.
	 */
	Diabetes.MedicationScheme drugScheme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_edit_drug);

		// 获取传入的数据
		diabetes = (Diabetes) getIntent().getSerializableExtra("diabetes");
		drugScheme = (Diabetes.MedicationScheme) getIntent().getSerializableExtra("drug");
		isEditMode = getIntent().getBooleanExtra("isEdit", false);
		editId = getIntent().getIntExtra("editId", -1);
		// The slot is cleared only on a fresh start; after a recreation with saved state, a pick
		// already waiting in the slot is kept for onResume.
		if (savedInstanceState == null) {
			selectedDrug = null;
		}

		deleteButton = (Button) findViewById(R.id.btn_delete);
		nameView = (TextView) findViewById(R.id.tv_name);
		useNumView = (TextView) findViewById(R.id.edt_use_num);
		unitView = (TextView) findViewById(R.id.unitname);
		useTimeView = (TextView) findViewById(R.id.edt_use_time);
		remarkEdit = (EditText) findViewById(R.id.edt_remark);
		useTimeView.setOnClickListener(this);
		nameView.setOnClickListener(this);
		useNumView.setOnClickListener(this);

		timePicker = new TimePickerWheel(context, timeFormat.format(new Date()));
		timePicker.setOnTimeSelectedListener(this);

		// The time field starts at the picker's current time so an add form is never blank; edit
		// mode overwrites it below.
		useTimeView.setText(timePicker.getTime());
		deleteButton.setOnClickListener(this);

		if (isEditMode) {
			setTitle("编辑");
			deleteButton.setVisibility(View.VISIBLE);

			if (drugScheme != null) {
				nameView.setText(drugScheme.getName());
				useNumView.setText(drugScheme.getNumber());
				useTimeView.setText(drugScheme.getTime());
				unitView.setText(drugScheme.getUnit());
				remarkEdit.setText(drugScheme.getRemark());
			} else {
				// Edit mode without a drug extra clears the fields, including the time just set,
				// so the confirm checks will ask for a name and a dosage.
				nameView.setText("");
				useNumView.setText("");
				useTimeView.setText("");

			}
		} else {
			setTitle("添加用药");
			deleteButton.setVisibility(View.GONE);
		}

		getRightView("确认").setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Checks run in order, name first and then dosage; each failure shows a toast and keeps
		// the screen open with no result set.
		if (v == mTvRight) {
			Intent intent = new Intent();

			if (nameView.getText().toString().equals("")) {
				Toast("请选择药品");
				return;
			}

			if (useNumView.getText().toString().equals("")) {
				Toast("请填写药品剂量");
				return;
			}
			// Only dosage, time and remark come from the form here; name, code, unit, type and
			// unitname were already set on drugScheme by onResume or by the incoming extra.
			drugScheme.setNumber(useNumView.getText().toString());
			drugScheme.setTime(useTimeView.getText().toString());
			drugScheme.setRemark(remarkEdit.getText().toString());

			intent.putExtra("drug", drugScheme);
			intent.putExtra("diabetes", diabetes);
			intent.putExtra("isEdit", isEditMode);
			intent.putExtra("editId", editId);
			setResult(1, intent);
			finish();

		} else if (v == deleteButton) {
			showDeleteDialog();
		} else if (v == useTimeView) {
			timePicker.show(useTimeView);
		} else if (v == nameView) {
			Intent intent = new Intent(context, CheckItemActivity.class);
			// Request code 333 gets no handling in onActivityResult; the chosen drug is read from
			// selectedDrug in onResume when this screen comes back to the front.
			startActivityForResult(intent, 333);
		}

	}

	@Override
	public void onTimeSelected(String time) {
		// Picker callback: the chosen string replaces the time field and is read again on confirm.
		useTimeView.setText(time);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including the first one after onCreate; a null slot means
		// nothing was picked and leaves the form as it is.
		if (selectedDrug != null) {
			if (drugScheme == null) {
				drugScheme = new Diabetes.MedicationScheme();
			}
			drugScheme.setName(selectedDrug.getName());
			drugScheme.setCode(selectedDrug.getCode());
			drugScheme.setUnit(selectedDrug.getUnit());
			drugScheme.setType(selectedDrug.getType());
			drugScheme.setUnitname(selectedDrug.getUnitname());
			nameView.setText(drugScheme.getName());
			// The unit label shows getUnit, while unitname is only stored on drugScheme.
			unitView.setText(drugScheme.getUnit());

			selectedDrug = null;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 添加删除dialog
	private void showDeleteDialog() {

		// The dialog is shown before its window gets the dialog_delet layout, and the ok and
		// cancel views are then looked up in that window.
		final AlertDialog myDialog = new AlertDialog.Builder(this).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.dialog_delet);
		View ok = myDialog.getWindow().findViewById(
				R.id.tv_login_ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				Intent intent = new Intent();

				intent.putExtra("editId", editId);
				intent.putExtra("isEdit", isEditMode);
				// Result code 2 means delete: no drug is sent, only the position and the mode.
				setResult(2, intent);

				finish();
			}
		});

		View cancel = myDialog.getWindow().findViewById(
				R.id.tv_login_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
	}

}
