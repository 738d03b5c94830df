/*
 * Shows a list of complication symptom options fetched from the server, lets the user toggle them,
 * and submits the chosen codes for an assessment. The inner adapter requests the options when it
 * is constructed and flattens them by group into displayItems. Its row click handler adds or
 * removes options in selectedOptions. The submit button reads selectedOptions and posts their
 * codes; on result code 2000 it opens ComplicationAssessResultActivity with the parsed result and
 * finishes. Both collections are activity fields that the adapter reads and writes, all from
 * Volley callbacks and click handlers on the main thread.
 */
package com.welletix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.welletix.data.ComplicationAssessOption;
import com.welletix.data.ComplicationAssessOptionResult;
import com.welletix.data.ComplicationAssessResultResult;
import com.welletix.network.JsonRequest;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectSymptomActivity extends BaseActivity {

	RequestQueue requestQueue;
	ListView listView;
	KeyValueDBService dbService;
	/**
	 * Flat rows for the list: ComplicationAssessOption entries become checkable rows and String
	 * group names become group rows, and getItemViewType tells them apart by their type.
	 */
	private List<Object> displayItems = new ArrayList<Object>();
	/**
	 * Options the user has ticked; membership and toggling rely on ComplicationAssessOption's
	 * equals and hashCode.
	 */
	private Set<ComplicationAssessOption> selectedOptions = new HashSet<ComplicationAssessOption>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择症状");
		setMainContentView(R.layout.activity_select_symptom);
		requestQueue = Volley.newRequestQueue(this);
		dbService = KeyValueDBService.getInstance(context);
		TextView submit = getRightView("提交");
		listView = (ListView) findViewById(R.id.listView);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 提交选中症状
				String[] optionList = new String[selectedOptions.size()];
				int i = 0;
				for(ComplicationAssessOption option : selectedOptions){
					optionList[i++] = option.getCode();
				}
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("optionList", optionList);
				JsonRequest<ComplicationAssessResultResult> jr = new JsonRequest<ComplicationAssessResultResult>("complication-assess-result"
						,ComplicationAssessResultResult.class
						,new JsonRequest.ResponseListener<ComplicationAssessResultResult>() {
							@Override
							public void processResult(ComplicationAssessResultResult result) {
								// Any code other than 2000 is treated as a server-side failure and
								// only shows a toast, leaving the user on this screen to try
								// again.
								if(result.getCode() != 2000){
									Toast("服务器提出了一个问题，工程师正在努力解决中");
								}else{
									Intent intent = new Intent(SelectSymptomActivity.this, ComplicationAssessResultActivity.class);
									intent.putExtra("result", result);
									startActivity(intent);
									// Finishing removes this screen, so going back from the result
									// page skips the symptom list.
									finish();
								}
							}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Network failures are only logged here.
						Log.e("*****jsonobject***** : ", volleyError.getMessage(),
								volleyError);
					}
				}, params, SelectSymptomActivity.this);
				jr.send();
				// The dialog is shown after the request is queued, but Volley delivers the
				// response later on the main thread, so the response cannot run before this line.
				showLoadDialog();
			}
		});
		// 填充列表
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View header = inflater.inflate(R.layout.list_head_select_symptom, listView, false);
		// The header is added before setAdapter and ListView offsets positions for it, so getView
		// positions and the stored ViewHolder positions index displayItems directly.
		listView.addHeaderView(header);
		// Constructing the adapter starts the options request; the list shows only the header
		// until the response fills displayItems.
		SymptomOptionAdapter adapter = new SymptomOptionAdapter();
		listView.setAdapter(adapter);
		LogUtil.addLog(context, "page-complication-risk-option");
	}
	
	@Override
	public void onPause() {
		// Hiding the dialog here also clears it when this activity is paused by opening the result
		// screen.
		super.onPause();
		// 关闭loading对话框
		hideLoadDialog();
	}

	@Override
	protected void onDestroy() {
		if (requestQueue != null) {
			// Stopping the queue halts its dispatchers, so no further requests from this screen
			// are processed after it is destroyed.
			requestQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * Adapter over displayItems with two row types; it is also the click listener for every option
	 * row and toggles that row's option in selectedOptions.
	 */
	class SymptomOptionAdapter extends BaseAdapter implements View.OnClickListener{

		public SymptomOptionAdapter(){
			loadOptions();
		}
		
		/**
		 * 获取症状选项数据
		 */
		private void loadOptions(){
			Map<String, Object> params = new HashMap<String, Object>();
			JsonRequest<ComplicationAssessOptionResult> jr = new JsonRequest<ComplicationAssessOptionResult>("complication-assess-option"
					,ComplicationAssessOptionResult.class
					,new JsonRequest.ResponseListener<ComplicationAssessOptionResult>() {
						@Override
						public void processResult(ComplicationAssessOptionResult result) {
							List<ComplicationAssessOption> optionList = result.getOptionList();
							// A missing or empty list is only logged, and displayItems stays
							// empty.
							if(optionList != null && optionList.size() > 0){
								// 按分组存入map
								List<String> groupNameOrder = new ArrayList<String>();
								Map<String, List<ComplicationAssessOption>> optionsMap = new HashMap<String, List<ComplicationAssessOption>>();
								for (ComplicationAssessOption option : optionList) {
									// 判断是否存在这个分组名称，存在就添加到集合中；否则就创建新集合，并加入map中
									String groupName = option.getGroup();
									if (optionsMap.containsKey(groupName)) {
										List<ComplicationAssessOption> options = optionsMap.get(groupName);
										options.add(option);
									} else {
										List<ComplicationAssessOption> options = new ArrayList<ComplicationAssessOption>();
										options.add(option);
										optionsMap.put(groupName, options);
										groupNameOrder.add(groupName);
									}
								}
								// Each group's options are added first and its name after them.
								// For groups A, B, A in the response, displayItems becomes [opt1,
								// opt3, "A", opt2, "B"].
								for(String groupName : groupNameOrder){
									for (ComplicationAssessOption option : optionsMap.get(groupName)) {
										displayItems.add(option);
									}
									displayItems.add(groupName);
								}
								hideLoadDialog();
								// displayItems was changed in place, so the list has to be told to
								// redraw.
								SymptomOptionAdapter.this.notifyDataSetChanged();
							} else {
								Log.d("SelectSymptomActivity", "optionList null");
							}
						}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError volleyError) {
					Log.e("*****jsonobject***** : ", volleyError.getMessage(),
							volleyError);
				}
			}, params, SelectSymptomActivity.this);
			jr.send();
			showLoadDialog();
		}
		
		@Override
		public int getCount() {
			return displayItems.size();
		}

		@Override
		public Object getItem(int position) {
			return displayItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public int getItemViewType(int position) {
			// Items that are not options are the group name strings, which take type 1.
			Object item = displayItems.get(position);
			if(item instanceof ComplicationAssessOption){
				return 0;
			}else{
				return 1;
			}
		}

		@Override
		public int getViewTypeCount() {
			// Must match the two values getItemViewType returns, so ListView only recycles a
			// convertView into a row of the same type.
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			if(type == 0){
				return getOptionView(convertView, (ComplicationAssessOption) getItem(position), parent, position);
			}else{
				// Group rows show only the inflated layout, and a recycled group view is returned
				// unchanged.
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					return inflater.inflate(R.layout.listitem_select_symptom_group, parent, false);
				}
				return convertView;
			}
		}
		private View getOptionView(View convertView, ComplicationAssessOption complicationAssessOption, ViewGroup parent, int position){
			ViewHolder viewHolder;
			// A new option row is inflated once and gets a ViewHolder tag and this adapter as its
			// click listener. A recycled row keeps both and is only rebound below.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.listitem_select_symptom, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.checkView = (ImageView) convertView.findViewById(R.id.selectView);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.nameView);
				convertView.setTag(viewHolder);
				convertView.setOnClickListener(this);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.nameView.setText(complicationAssessOption.getName());
			// The check icon is reset on every bind because a recycled view may still show another
			// option's state.
			if(selectedOptions.contains(complicationAssessOption)){
				viewHolder.checkView.setBackgroundResource(R.drawable.xuanzhong);
			}else{
				viewHolder.checkView.setBackgroundResource(R.drawable.weixuanzhong);
			}
			// Stored so onClick can find the option behind a recycled view.
			viewHolder.position = position;
			return convertView;
		}
		class ViewHolder {
			public TextView nameView;
			public ImageView checkView;
			public int position;
		}
		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			// holder.position was set by the last getOptionView call for this view, so it points
			// at the option currently shown.
			ComplicationAssessOption complicationAssessOption = (ComplicationAssessOption) displayItems.get(holder.position);
			
			// The icon is updated directly on the tapped view instead of notifying the adapter, so
			// no other rows are rebound.
			if(selectedOptions.contains(complicationAssessOption)){
				selectedOptions.remove(complicationAssessOption);
				holder.checkView.setBackgroundResource(R.drawable.weixuanzhong);
			}else{
				selectedOptions.add(complicationAssessOption);
				holder.checkView.setBackgroundResource(R.drawable.xuanzhong);
			}
		}
		
	}
}
