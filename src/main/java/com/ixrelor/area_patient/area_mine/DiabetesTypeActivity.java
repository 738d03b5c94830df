/*
 * Opens the diabetes-type screen from its layout, sets its title and keeps a reference to its list
 * view.
 */
package com.ixrelor.area_patient.area_mine;

import android.os.Bundle;
import android.widget.ListView;

import cn.daltevik.wentang.R;

import com.ixrelor.base.BaseActivity;

/***
 *糖尿病类型
 */
public class DiabetesTypeActivity extends BaseActivity  {

	private ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_diabetes_type);
		setTitle("糖尿病类型");
		listView = (ListView) findViewById(R.id.diabetes_type_listView);
	}

}
