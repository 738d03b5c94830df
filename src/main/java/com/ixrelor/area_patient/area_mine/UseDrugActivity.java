/*
 * Lists the medication entries of a Diabetes record and lets the user add, edit or delete them
 * through EditDrugActivity. onCreate reads the title, the confirm text, diabetes and type from the
 * Intent; type 0 shows the add button, enables row clicks and fills the list from diabetes. Edits
 * come back under request code 111, where result 1 replaces or inserts and result 2 removes at
 * editId. Adds come back under 222, where result 1 appends. After every result the list is written
 * back into diabetes, and confirm publishes drugList and diabetes to static fields of
 * HealthFileActivity before finishing with result 1.
 */
package com.ixrelor.area_patient.area_mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_patient.entity.Diabetes;
import com.ixrelor.area_system_option.DrugDataSource;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.network.OnResponseListener;

import java.util.ArrayList;
import java.util.List;

public class UseDrugActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, OnResponseListener {
	private String title;// 标题
	private String rightText;
	/**
	 * 0 selects add mode; any other value leaves the rows unclickable and the list unfilled.
	 */
	private int type;
	private Button addButton;
	private LinearLayout emptyView;

	private ListView listView;
	private UseDrugAdapter adapter;
	private Diabetes diabetes;
	private int counter = 0;

	/**
	 * Stays null when diabetes has no entries, until the first add creates it.
	 */
	private List<Diabetes.MedicationScheme> drugList;
	DrugDataSource dataHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_use_drug);
		dataHelper = new DrugDataSource(context);

		Intent intent = getIntent();
		title = intent.getStringExtra("titleMsg");
		rightText = intent.getStringExtra("rightMsg");
		diabetes = ((Diabetes) intent.getSerializableExtra("diabetes"));
		type = intent.getIntExtra("type", 0);

		setTitle(title);
		getRightView(rightText).setOnClickListener(this);

		listView = (ListView) findViewById(R.id.import_listView);
		addButton = (Button) findViewById(R.id.btn_add);
		emptyView=(LinearLayout) findViewById(R.id.llt_no_data_pic);
		
		if (type == 0) {// 添加
			addButton.setVisibility(View.VISIBLE);
			addButton.setOnClickListener(this);
			listView.setOnItemClickListener(this);

			// A missing or empty list counts as no data: the empty view is shown, and drugList and
			// adapter stay null.
			if (diabetes != null && diabetes.getMedicationSchemeList() != null
					&& diabetes.getMedicationSchemeList().size() != 0) {					
					drugList=diabetes.getMedicationSchemeList();
					adapter = new UseDrugAdapter(context, drugList, type);
					listView.setAdapter(adapter);
		
			}else{
				emptyView.setVisibility(View.VISIBLE);
			}

		}
		// The listener is set again outside the type check, so the add button reacts to clicks
		// whatever the type.
		addButton.setOnClickListener(this);
	}

	@Override
	public void onResponse(Object response, String taskId, boolean rawData) {
		super.onResponse(response, taskId, rawData);		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mTvRight) {
			// Results go back through HealthFileActivity's static fields; the result Intent
			// carries no extras.
			HealthFileActivity.medicationSchemeList = drugList;
			HealthFileActivity.diabetes = diabetes;
			Intent it=new Intent();
			setResult(1, it);
			finish();
		} else if (v == addButton) {
			Intent intent = new Intent(context, EditDrugActivity.class);
			intent.putExtra("diabetes", diabetes);
			intent.putExtra("isEdit", false);
			startActivityForResult(intent, 222);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (type == 0) {

			Intent intent = new Intent(context, EditDrugActivity.class);
			intent.putExtra("drug", drugList.get(position));
			intent.putExtra("isEdit", true);
			// The row position serves as editId, and EditDrugActivity returns it so this screen
			// can set or remove that index.
			intent.putExtra("editId", position);
			startActivityForResult(intent, 111);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 111) {// 从编辑里面返回来的参数
			// A cancelled edit delivers null data, so getIntExtra throws and the catch turns that
			// result into a no-op.
			try {

				int editId = data.getIntExtra("editId", -1);
				boolean isEdit = data.getBooleanExtra("isEdit", false);
				if (resultCode == 1) {
					Diabetes.MedicationScheme saveDrug = (Diabetes.MedicationScheme) data.getSerializableExtra("drug");
					if (isEdit) {
						// editId is -1 when absent; only indexes from 0 upward are applied.
						if (editId >= 0) {
							drugList.set(editId, saveDrug);
							adapter.setData(drugList);
						}
					} else {
						// A save with isEdit false inserts at index 0, whereas the 222 branch
						// appends at the end.
						drugList.add(0, saveDrug);
						adapter.setData(drugList);
					}
					
				} else if (resultCode == 2) {
					if (editId >= 0) {
						drugList.remove(editId);
						adapter.setData(drugList);
					}
				}
			} catch (NullPointerException e) {

			}
		}else if(requestCode==222){
			if (resultCode==1) {			
					Diabetes.MedicationScheme saveDrug = (Diabetes.MedicationScheme) data.getSerializableExtra("drug");
					// The first add on an empty screen creates the list and the adapter here.
					if (drugList == null) {
						drugList = new ArrayList<>();
					}
					
					drugList.add(saveDrug);
					if (adapter==null) {
						adapter = new UseDrugAdapter(context, drugList, type);
						listView.setAdapter(adapter);
					}else{
						adapter.setData(drugList);
					}
					
					// The empty view follows the entry just returned: it is hidden when that entry
					// is non-null.
					if(saveDrug!=null){
						emptyView.setVisibility(View.GONE);
					}
					else{
						emptyView.setVisibility(View.VISIBLE);
					}
				
			}
		}
		// Runs after every result, including a cancel, so that diabetes, when present, carries the
		// current drugList.
		if (diabetes != null) {
			diabetes.setMedicationSchemeList(drugList);
		}
	}
}
