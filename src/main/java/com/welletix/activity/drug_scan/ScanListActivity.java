/*
 * Shows the user's drug scan records in a pull-to-refresh list, first from a GSON-serialized local
 * cache and then from the "drug-sweep-list" request, paging by the id of the last record received.
 * Responses come back through parseData, which merges or replaces sweepList, rewrites the cache
 * and adapter through refreshData, and updates the footer through uiAdjustment. A confirmed long
 * press posts "drug-sweep-delete" and keeps the row in deletePosition until that response removes
 * it. A tap opens a web page for the record's code, with a DES-encrypted signature built from user
 * details.
 */
package com.welletix.activity.drug_scan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.daltevik.wentang.R;

import com.welletix.activity.EasyWebViewActivity;
import com.welletix.activity.base.TaskActivity;
import com.welletix.adapter.DrugScanListAdapter;
import com.welletix.common.DESHelper;
import com.welletix.constant.Constant;
import com.welletix.data.DrugSweep;
import com.welletix.data.DrugSweepList;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.Const;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.ixrelor.area_patient.area_mine.MyInfoUtil;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.database.CasheDBService;
import com.ixrelor.widget.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ScanListActivity extends TaskActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,XListView.IXListViewListener {
	
	private XListView mLvRecord;
	
	private List<DrugSweep> sweepList;
	private DrugScanListAdapter drugScanListAdapter;
	
	private DrugSweepList drugSweepList;
	/**
	 * Paging cursor sent with each list request: empty asks for the first page, otherwise it holds
	 * the id of the last record received, as set in parseData.
	 */
	private String sortNum;
	private CasheDBService casheDBService;
	/**
	 * Number of records in the last list response; uiAdjustment compares it with
	 * Constant.PER_PAGE_COUNT to decide whether more pages may exist.
	 */
	private int currentSize;
	private String openId;
	private String nickName,phone;
	/**
	 * Index into sweepList of the record awaiting deletion, or -1 when none; set when the user
	 * confirms and cleared once the delete response is handled.
	 */
	private int deletePosition = -1;
	
	@SuppressLint("SimpleDateFormat")
    private SimpleDateFormat DB_TIMESTAMP_Format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("扫码记录");
		setMainContentView(R.layout.activity_scan_list);
		
		mLvRecord = (XListView) findViewById(R.id.lv_record);
		sweepList = new ArrayList<DrugSweep>();
		drugScanListAdapter = new DrugScanListAdapter(context, sweepList);
		mLvRecord.setAdapter(drugScanListAdapter);
		mLvRecord.setOnItemClickListener(this);
		mLvRecord.setOnItemLongClickListener(this);
		mLvRecord.setXListViewListener(this);
		
		casheDBService = getCashInstance();
		sortNum = "";
		 // 读缓存
		readCashe();
		// 请求网络
		getDataFromNet(true);
		
		// The user details are only read later by onItemClick, which falls back to the uid when
		// openId is null.
		currentSize = 0;
		// If reading the stored openid or the profile fails, the remaining fields stay null;
		// onItemClick substitutes empty strings or the uid for them.
		try {
			openId = KeyValueDBService.getInstance().findValue(
					"wx_openid");
			MyInfoUtil infoUtil = new MyInfoUtil();
			nickName = infoUtil.getMyInfo().getMyinfo().getNickname();
			phone = infoUtil.getMyInfo().getMyinfo().getMobile();
		} catch (Exception e) {
			JkysLog.e("", "", e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private CasheDBService getCashInstance() {
		return CasheDBService.getInstance(context);
	}

	/**
	 * Requests one page of PER_PAGE_COUNT records after sortNum; showProcess is true only for the
	 * first load in onCreate, so pull refresh and load-more run without it.
	 */
	private void getDataFromNet(boolean showProcess) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sortNum", sortNum);
		map.put("count", "" + Constant.PER_PAGE_COUNT);
		post(map, "drug-sweep-list", showProcess, false,
				DrugSweepList.class);
	}
	
	/**
	 * Restores the list that setCashe saved under the same key; an absent or empty cached list
	 * leaves sweepList as the empty list created in onCreate.
	 */
	private void readCashe(){
		String jsonCashe = casheDBService.findValue("drug-sweep-list");
		if (jsonCashe != null) {
			drugSweepList =GSON.fromJson(jsonCashe, DrugSweepList.class);
			if (drugSweepList != null && drugSweepList.getSweepList() != null && drugSweepList.getSweepList().size() > 0) {
				sweepList = drugSweepList.getSweepList();
				if (sweepList == null) {
					sweepList = new ArrayList<DrugSweep>();
				}
				setData();
			}
		}
	}
	
	/**
	 * Stores the last record's id under DRUG_SWEEP_LIST_SORTNUM, or an empty string when sweepList
	 * is empty because get(-1) throws, then hands sweepList to the adapter.
	 */
	private void setData() {
		try {
			casheDBService.put(Const.Cashe.DRUG_SWEEP_LIST_SORTNUM,
					"" + sweepList.get(sweepList.size() - 1).getId());
		} catch (Exception e) {
			casheDBService.put(Const.Cashe.DRUG_SWEEP_LIST_SORTNUM, "");
		}
		try {
			if (drugScanListAdapter == null) {
				drugScanListAdapter = new DrugScanListAdapter(context, sweepList);
				mLvRecord.setAdapter(drugScanListAdapter);
			} else {
				drugScanListAdapter.setData(sweepList);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void parseData(String action, Object responseData) {
		super.parseData(action, responseData);
		if ("drug-sweep-list".equals(action)) {
			DrugSweepList drugSweepListTemp = (DrugSweepList)responseData;
			try {
				if (drugSweepListTemp == null
						|| drugSweepListTemp.getSweepList() == null
						|| drugSweepListTemp.getSweepList().size() <= 0) {
					currentSize = 0;
				} else {
					// refreshpage must run before sortNum is advanced, because it reads sortNum to
					// tell a first page, which replaces the list, from a later page, which is
					// appended.
					refreshpage(drugSweepListTemp);// 刷新页面
					// Example: with PER_PAGE_COUNT records returned, sortNum becomes the last
					// record's id and load-more stays enabled; an empty response sets currentSize
					// to 0 and disables it.
					currentSize = drugSweepListTemp.getSweepList().size();
					sortNum = "" + drugSweepListTemp.getSweepList().get(currentSize - 1).getId();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even after an empty or failed response, so the refresh and load-more indicators
			// are always stopped.
			uiAdjustment();
		} else if ("drug-sweep-delete".equals(action)) {
			deletePageIndex();
		}
	}
	
	/**
	 * 刷新方法
	 * 
	 * @param drugSweepListTemp
	 */
	private void refreshpage(DrugSweepList drugSweepListTemp) {
		// On a first-page response whose first id equals the first id already shown, such as the
		// cached list from onCreate, the list, cache and adapter are left unchanged.
		if (StringUtils.isEmpty(sortNum)) {
			if (sweepList != null && sweepList.size() > 0
					&& drugSweepListTemp != null
					&& drugSweepListTemp.getSweepList() != null
					&& drugSweepListTemp.getSweepList().size() > 0) {
				DrugSweep drugSweep = sweepList.get(0);
				DrugSweep drugSweep1 = drugSweepListTemp.getSweepList().get(0);
				if (drugSweep.getId() == drugSweep1.getId()) {
					return;
				}
			}
			sweepList = drugSweepListTemp.getSweepList();// 表示下拉刷新操作
		} else {
			if (sweepList == null) {
				sweepList = new ArrayList<DrugSweep>();
			}
			// Later pages are appended, so sweepList grows across load-more calls until a pull
			// refresh clears sortNum.
			sweepList.addAll(drugSweepListTemp.getSweepList());
		}
		refreshData();
	}
	
	/**
	 * 删除药品后的相关处理
	 */
	private void deletePageIndex() {
		// Delete responses with no pending row change nothing.
		if (deletePosition != -1) {
			Toast("删除成功");
			sweepList.remove(deletePosition);
			refreshData();
			deletePosition = -1;
		}
	}
	
	/**
	 * 刷新列表和缓存的数据
	 */
	private void refreshData() {
		setCashe();
		setData();
	}
	
	/**
	 * 设置缓存
	 */
	private void setCashe() {
		if (drugSweepList == null) {
			drugSweepList = new DrugSweepList();
		}
		// The wrapper holds the live sweepList, so the cache is rewritten in full on every refresh
		// or deletion.
		drugSweepList.setSweepList(sweepList);
		CasheDBService.getInstance(context).put("drug-sweep-list",
				GSON.toJson(drugSweepList));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String key="YOUR_DES_KEY";
		String oid;
		if (openId == null) {
			oid = String.valueOf(BaseCommonUtil.getUid());
		} else {
			oid = openId;
		}
		// Row positions are one greater than indexes into sweepList, so position 1 maps to the
		// first record.
		String code = sweepList.get(position-1).getCode();
		// The text joins the fixed prefix, the record's code, the user id, the phone and the
		// nickname with colons, using empty strings for a missing phone or nickname; if encryption
		// throws, sign is sent empty.
		String text="zsty:"+code+":"+oid+":"+(phone == null ? "" : phone)+":"+(nickName == null ? "" : nickName);
		String result = "";
		DESHelper helper = new DESHelper(key);
		try {
			result = helper.encryptStr(text);
		} catch (Exception e) {
			JkysLog.e("", "", e);
		}
		String url = "http://drugbox.example/service/drug?code=" + Uri.encode(code)
				+ "&from=zsty&requestType=2&login=ws&sign=" + result + "&apiUrl="+ "http://api.vendor.example:8091";
		Intent intent = new Intent(this, EasyWebViewActivity.class);
		intent.putExtra("pageToUrl", url);
		intent.putExtra("title", "智慧药箱");
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		String str = "确定要删除该药品吗？";
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("确认").setMessage(str)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the index is stored here; the row stays in sweepList until parseData
				// receives the delete response.
				deletePosition = position - 1;
				deleteDrug(sweepList.get(deletePosition).getId());
				dialog.dismiss();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
		// Returning true consumes the long press, so the normal item click does not also fire.
		return true;
	}
	
	public void deleteDrug(long sweepId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sweepId", sweepId);
		post(map, "drug-sweep-delete", true, false,BasePOJO.class);
	}

	@Override
	public void onRefresh() {
		// Clearing sortNum makes the next response count as a first page, which replaces the list.
		sortNum = "";
		getDataFromNet(false);
	}

	@Override
	public void onLoadMore() {
		// Keeps sortNum, so the request continues after the last record received.
		getDataFromNet(false);
	}
	
	public void uiAdjustment() {
		// A short page means no more data, so pull-to-load is turned off; a full page keeps it on.
		if (currentSize < Constant.PER_PAGE_COUNT) {
			mLvRecord.setFooterVisable();
			mLvRecord.setPullLoadEnable(false);
			mLvRecord.setFooterDividersEnabled(false);
		} else {
			mLvRecord.setFooterVisable();
			mLvRecord.setPullLoadEnable(true);
			mLvRecord.setFooterDividersEnabled(true);
		}
		mLvRecord.stopRefresh();
		mLvRecord.stopLoadMore();
		mLvRecord.setVisibility(View.VISIBLE);
		mLvRecord.setRefreshTime(DB_TIMESTAMP_Format.format(new Date()));
	}
}
