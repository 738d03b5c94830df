/*
 * Shows the user's gift exchange records in a pull-to-refresh list, paged through an order id
 * cursor. onCreate builds the list and adapter, then calls loadData(true); onRefresh and
 * onLoadMore also go through loadData. loadData shows the progress dialog and asks HomeAPI for the
 * order list, and the result comes back to onResponse under the task id "store_ordersList".
 * onResponse hands each non-empty page to the adapter, records the cursor and calls uiAdjustment,
 * which sets the footer and stops the list's refresh indicators. The orders field and the adapter
 * share one list, so row taps index into the same data that is shown.
 */
package com.ixrelor.area_patient.area_home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.activity.home.HomeAPI;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidget.CustomProgressDialog;
import com.ixrelor.area_patient.area_service.ServiceActivity;
import com.ixrelor.base.BaseSetMainContentViewActivity;
import com.ixrelor.widget.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExchangeRecordListActivity extends BaseSetMainContentViewActivity
		implements AdapterView.OnItemClickListener,XListView.IXListViewListener {
	private XListView mRecordList;//兑换记录列表
	private ExchangeRecordListAdapter mRecordAdapter;//兑换记录列表适配器
	private List<OrderListPOJO.ordersJson> orders;//存储兑换记录的集合
	/**
	 * Null until the first non-empty page arrives; after that it holds the id of that page's first
	 * order, and loadData(false) sends it as the cursor.
	 */
	private String lastOrderId = null;//分页加载用的数据id
	private CustomProgressDialog dialog;//加载对话框
	private TextView mTvProblem;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat DB_TIMESTAMP_Format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_exchange_record_list);
		setTitle("兑换记录");
		
		mRecordList = (XListView) findViewById(R.id.xlv_record);
		mTvProblem = (TextView) findViewById(R.id.tv_problem);
		
		// orders is still null here, so the adapter reports zero rows until setData supplies a
		// list.
		mRecordAdapter = new ExchangeRecordListAdapter(context, orders);
		mRecordList.setAdapter(mRecordAdapter);
		mRecordList.setXListViewListener(this);
		
		mTvProblem.setOnClickListener(this);
		
		dialog = CustomProgressDialog.creatDialog(this);
		
		mRecordList.setOnItemClickListener(this);
		
		// The first load is a refresh, so the request goes out with a null cursor.
		loadData(true);//加载数据
		
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing a showing dialog before super.onDestroy keeps it from outliving the
		// activity's window.
		try {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			dialog = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == mTvProblem){
			startActivity(new Intent(this, ServiceActivity.class));
		}
	}
	
	@Override
	public void onResponse(Object response, String taskId, boolean rawData) {
		// Every loadData call shows the dialog, so it is dismissed for any task id before the
		// response is dispatched.
		dialog.dismiss();//关闭加载对话框
		super.onResponse(response, taskId, rawData);
		
		if("store_ordersList".equals(taskId)){
			if(response != null){
				OrderListPOJO orderListPOJO = (OrderListPOJO) response;
				if(orderListPOJO.isOk()){
					List<OrderListPOJO.ordersJson> newOrders = orderListPOJO.getOrdersJsonList();
					// An empty page leaves the adapter and lastOrderId unchanged, so rows already
					// on screen stay visible.
					if (newOrders.size() == 0) {// 没有数据
						uiAdjustment();// UI适配
						return;
					}
					// Each non-empty page replaces the adapter's list; it is not appended to the
					// rows already shown.
					orders = newOrders;
					mRecordAdapter.setData(orders);// 数据
							
					lastOrderId = orders.get(0).getId() + "";// 记录首个数据id
				}
			}
			// This also runs when the response is null or not ok, so the refresh and load-more
			// indicators stop for every "store_ordersList" response.
			if (mRecordAdapter != null)
				uiAdjustment();// UI适配
		}
	}
	
	/**
	 * Sets the footer from the adapter's row count. With 0 to 19 rows the footer is hidden and
	 * pull-to-load is off. With 20 or more rows it is shown and enabled, so 19 rows gives no
	 * load-more and 20 rows allows it. It then stops both indicators and stamps the current time
	 * as the refresh time.
	 */
	public void uiAdjustment() {
		if (mRecordAdapter.getCount() == 0) {
			mRecordList.setFooterGone();
			mRecordList.setPullLoadEnable(false);
			mRecordList.setFooterDividersEnabled(false);
		} else if (mRecordAdapter.getCount() < 20) {
			mRecordList.setFooterGone();
			mRecordList.setPullLoadEnable(false);
			mRecordList.setFooterDividersEnabled(false);
		} else {
			mRecordList.setFooterVisable();// 加载更多
			mRecordList.setPullLoadEnable(true);
			mRecordList.setFooterDividersEnabled(true);
		}
		mRecordList.stopRefresh();
		mRecordList.stopLoadMore();
		mRecordList.setVisibility(View.VISIBLE);
		mRecordList.setRefreshTime(DB_TIMESTAMP_Format.format(new Date()));
	}
	
	@Override
	public void onRefresh() {
		loadData(true);// 加载最新的数据
	}
	
	@Override
	public void onLoadMore() {
		loadData(false);// 加载上一页数据
	}
	
	private void loadData(boolean isRefresh) {
		// The footer state is updated in onResponse, once the incoming page has been applied.
		dialog.show();
		// A refresh sends a null cursor. Loading more sends lastOrderId, which is still null if no
		// page has arrived yet.
		if (isRefresh) {
			// 加载最新数据
			HomeAPI.getInstance(context).getOrderList(this, null);
		} else {
			// 加载上一页数据
			HomeAPI.getInstance(context).getOrderList(this, lastOrderId);
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, OrderDetailActivity.class);
		// Subtracting one maps list position 1 to orders.get(0), because the list's positions run
		// one ahead of the orders.
		intent.putExtra("ordersJson", orders.get(position-1));
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Records a page-view log entry each time the screen comes to the front.
		LogController.insertLog("page-change-record");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
