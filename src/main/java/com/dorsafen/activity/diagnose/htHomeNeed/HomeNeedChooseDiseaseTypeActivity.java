/*
 * Screen where the user chooses one of three gestational diabetes screening results. Each label is
 * paired by index with a code in typeArray. The selected code is kept as diabetesType on a
 * DiagnosisCommitData, and the confirm button submits it with commitBodyInfo. The selection lives
 * in the check flags of datas, which the adapter redraws. A successful submit posts
 * IndexSubmitCompleteEvent and finishes the flow.
 */
package com.dorsafen.activity.diagnose.htHomeNeed;

import com.welletix.medical_service.R;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.event.IndexSubmitCompleteEvent;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.DiagnosisCommitData;
import com.dorsafen.result.HTNativeData;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

public class HomeNeedChooseDiseaseTypeActivity extends BaseSetMainContentViewActivity
		implements AdapterView.OnItemClickListener {
	private OGTTAdapter adapter;
	private ListView lv;
	private TextView postpartum_ogtt_title;
	private TextView next_step;
	private LinkedList<HTNativeData> datas = new LinkedList<>();
	/**
	 * Parallel arrays: label i submits typeArray[i]. onItemClick indexes typeArray by list
	 * position, so both arrays must keep the same length and order.
	 */
	private String[] dataArray = {"妊娠非糖尿病", "妊娠糖尿病", "糖尿病合并妊娠"};
	private Integer[] typeArray = {8, 3, 9};
	/**
	 * Must agree with the i == 0 pre-check in initData, so the highlighted row matches the type
	 * that gets submitted.
	 */
	private final int indexDefalut =0;
	private DiagnosisCommitData diagnosisCommitData =new DiagnosisCommitData();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("妊娠期糖筛");
		setMainContentView(R.layout.activity_htpostpartum_ogtt);
		initView();
		initData();
		initEvent();
	}

	private void initEvent() {
		lv.setOnItemClickListener(this);
		next_step.setOnClickListener(this);
	}

	/**
	 * Runs after initView because it sets the adapter on lv, which initView looks up.
	 */
	private void initData() {
		for (int i = 0; i < dataArray.length; i++) {
			HTNativeData data = new HTNativeData();
			if (i == 0) {
				data.setCheck(true);
			}
			data.setName(dataArray[i]);
			datas.add(data);
		}
		// Seeds the submission with the default choice, so confirming without tapping submits the
		// first entry.
		diagnosisCommitData.setDiabetesType(typeArray[indexDefalut]);
		adapter = new OGTTAdapter(this);
		lv.setAdapter(adapter);
	}

	private void initView() {
		postpartum_ogtt_title = (TextView) findViewById(R.id.postpartum_ogtt_title);
		next_step = (TextView) findViewById(R.id.next_step);
		lv = (ListView) findViewById(R.id.lv);
		next_step.setText("确认");
		postpartum_ogtt_title.setText("妊娠期糖筛结果");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.next_step) {
			showLoadDialog();
			MedicalApiManager.getInstance().commitBodyInfo(new MedicalListenerImpl(this),diagnosisCommitData);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clearing every other flag keeps exactly one row selected.
		for (int i = 0; i < datas.size(); i++) {
			if (position == i) {
				datas.get(i).setCheck(true);
			} else {
				datas.get(i).setCheck(false);
			}
		}
		diagnosisCommitData.setDiabetesType(typeArray[position]);
		adapter.notifyDataSetChanged();
	}

	/**
	 * An inner, non-static class, so it reads the activity's datas list directly.
	 */
	class OGTTAdapter extends BaseAdapter {
		private Context context;

		public OGTTAdapter(Context context) {
			// Holds the application context rather than the activity for inflation and resources.
			this.context = context.getApplicationContext();
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context)
						.inflate(R.layout.ogtt_item_layout, parent, false);
			}
			// The ViewHolder is cached in the view's tag, so recycled rows skip the findViewById
			// lookups.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.ogtt_img = (ImageView) convertView.findViewById(R.id.ogtt_img);
				holder.ogtt_tv = (TextView) convertView.findViewById(R.id.ogtt_tv);
				holder.ogtt_rl = (RelativeLayout) convertView.findViewById(R.id.ogtt_rl);
				convertView.setTag(holder);
			}
			HTNativeData caseEntity = datas.get(position);
			holder.ogtt_tv.setText(caseEntity.getName());
			// Both branches set the background, icon visibility and text colour, so a recycled row
			// never keeps the look of the row it last showed.
			if (caseEntity.isCheck()) {
				holder.ogtt_rl.setBackgroundResource(R.drawable.blue_retangle_select_bg);
				holder.ogtt_img.setVisibility(View.VISIBLE);
				holder.ogtt_tv.setTextColor(Color.WHITE);
			} else {
				holder.ogtt_rl.setBackgroundResource(R.drawable.gray_retangle_unselect_bg);
				holder.ogtt_img.setVisibility(View.INVISIBLE);
				holder.ogtt_tv.setTextColor(context.getResources().getColor(R.color.text_999999));
			}
			return convertView;
		}

		private class ViewHolder {
			private ImageView ogtt_img;
			private RelativeLayout ogtt_rl;
			private TextView ogtt_tv;
		}
	}
	static class MedicalListenerImpl implements GWResponseListener {
		private WeakReference<HomeNeedChooseDiseaseTypeActivity> activityWR;
		public MedicalListenerImpl(HomeNeedChooseDiseaseTypeActivity activity) {
			activityWR = new WeakReference<HomeNeedChooseDiseaseTypeActivity>(activity);
		}
		@Override
		public void successResult(Serializable data, String apiName, int order, int resultCode) {
			if (activityWR != null && activityWR.get() != null) {
				HomeNeedChooseDiseaseTypeActivity activity = activityWR.get();
				activity.hideLoadDialog();
				// Only the body-data submit response ends the flow. Errors and other responses
				// just hide the dialog.
				if(apiName.equals("api/user/1.0/md_bodyDataSubmit")){
                    EventBus.getDefault().post(new IndexSubmitCompleteEvent());
					PTTopActivity.finishAllExceptMainForPTActivity();
				}
			}
		}

		@Override
		public void errorResult(Serializable data, String apiName, int order, int resultCode) {
			if (activityWR != null && activityWR.get() != null) {
				HomeNeedChooseDiseaseTypeActivity activity = activityWR.get();
				activity.hideLoadDialog();
			}
		}
	}
}
