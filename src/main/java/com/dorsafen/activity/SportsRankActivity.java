/*
 * Shows a ranked list of top users fetched from the server. onCreate shows a loader and sends the
 * request. successResult hides the loader, parses the JSON reply into SportsRankData items with
 * Gson, and passes them to the adapter when the list is not empty.
 */
package com.dorsafen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.daltevik.wentang.R;

import com.google.gson.reflect.TypeToken;
import com.welletix.tools.ListUtils;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.SportsRankData;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SportsRankActivity extends BaseActivity implements
		View.OnClickListener,MedicalVolleyListener {

	private ImageView backBtn;
	private ListView rankListView;
	private RankAdapter adapter;
	private List<SportsRankData> rankList = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sports_rank);
		initViews();
		showLoadDialog();
		// The reply arrives through successResult or errorResult, and both hide the loader.
		MedicalApiManager.getSportsRank(this);
		LogUtil.addLog(context, "page-medical-active-user");
	}
	
	private void initViews() {
		rankListView = (ListView) findViewById(R.id.lv_sports_rank);
		backBtn = (ImageView) findViewById(R.id.iv_back);
		backBtn.setOnClickListener(this);
		adapter = new RankAdapter(this);
		rankListView.setAdapter(adapter);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	public void errorResult(String result, String methodName) {
		hideLoadDialog();
	}

	@Override
	public void successResult(String result, String methodName) {
		hideLoadDialog();
		if ("http://api.sportapp.example/medical/appindex/topusers".equals(methodName)) {
			Type dataType = new TypeToken<ArrayList<SportsRankData>>() {}.getType();
			// An empty or missing list leaves the adapter's current data untouched.
			rankList = GSON.fromJson(result, dataType);
			if (!ListUtils.isEmpty(rankList)){
				adapter.setData(rankList);
				return;
			}
		}
	}
}
