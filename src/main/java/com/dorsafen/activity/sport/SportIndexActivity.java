/*
 * Sport home screen: shows a header for the sports service package and, one day at a time, the
 * user's sport records in a single records fragment. onCreate requests the selectable sport list
 * and the header. The list response stores the sport cells, then asks for the first history page
 * and resubmits every locally cached session; each cache row is deleted when its first-submit
 * answer comes back. History pages fill recordsByDate and dateList, and showDate renders one day
 * from that cache or fetches another page when the day is not cached. The left and right tabs move
 * pageIndex through dateList, and a broadcast receiver, registered in onCreate and removed in
 * onDestroy, triggers history reloads.
 */
package com.dorsafen.activity.sport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.adapter.FragmentViewPagerAdapter;
import com.welletix.tools.ClickUtil;
import com.welletix.tools.PreferenceUtil;
import com.dorsafen.dbservice.SportDataDbService;
import com.dorsafen.activity.other.ReportEntranceActivity;
import com.dorsafen.fragment.SportsRecordsFragment;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.ServicePackageHeadData;
import com.dorsafen.result.SportBaseData;
import com.dorsafen.result.SportFSubmitAnswerData;
import com.dorsafen.result.SportHistoryData;
import com.dorsafen.result.SportcellData;
import com.dorsafen.result.SportingSaveData;
import com.dorsafen.view.StickyNavlayoutForToolbar;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.ImageManager;
import com.ixrelor.util.LogUtil;
import com.ixrelor.util.MIUIUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SportIndexActivity extends BaseActivity implements MedicalVolleyListener, StickyNavlayoutForToolbar.OnScrollListener {

	private TextView bannerTitleView;
	private TextView toolbarTitleView;
	private TextView descriptionView;
	private TextView hotView;

	private ImageView headImageView;
	private ImageView reportView;

	private ViewPager viewPager;
	FragmentViewPagerAdapter pagerAdapter;
	private LinearLayout headLayout;
	private LinearLayout bodyLayout;
	private RelativeLayout timeSelectorLayout;
	private View actionTitleBar;
	private View leftTabView;
	private View rightTabView;
	private TextView dateView;
	private TextView addSportView;
	/**
	 * Date of the last entry in the first history response, labeled 今天 in showDate. It stays 0
	 * until history loads, and while it is 0 updateTabVisibility leaves the left tab alone.
	 */
	private long firstDate = 0;
	/**
	 * Day currently shown; 0 means no history page has been handled yet.
	 */
	private long selectedDate = 0;

	/**
	 * Index into dateList of the shown day. It is -1 before history loads, which keeps the right
	 * tab hidden.
	 */
	private int pageIndex = -1;
	private int pageLimit = 3;

	/**
	 * Each page-view log is written at most once per screen instance.
	 */
	private boolean sportsLogSent = false;
	private boolean chooseLogSent = false;

	/**
	 * Records per day, keyed by the date value from the history response. A key with an empty list
	 * is a day that has loaded but has no records.
	 */
	private HashMap<Long, List<SportBaseData>> recordsByDate;

	/**
	 * Loaded days, without duplicates, in the reverse of each response's order, so index 0 is
	 * firstDate and the left tab moves to larger indexes.
	 */
	private ArrayList<Long> dateList;

	private SportsRecordsFragment recordsFragment;

	private SimpleDateFormat dateFormat;

	private StickyNavlayoutForToolbar stickyNavLayout;

	/**
	 * Selectable sports from the index response, offered when today has no records or after
	 * tapping add.
	 */
	private ArrayList<SportcellData> sportCells;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_sport_index);
		initViews();
		showLoadDialog();
		dateList = new ArrayList<Long>();
		recordsByDate = new HashMap<Long, List<SportBaseData>>();
		sportCells = new ArrayList<SportcellData>();
		showLoadDialog();
		// -1 asks for the default list. History is requested only after this response arrives, so
		// sportCells is already set when showDate needs it for an empty today.
		MedicalApiManager.getInstance().getSportList(SportIndexActivity.this,
				-1);
		MedicalApiManager.getInstance().getServiceHeadInfo(
				SportIndexActivity.this, "SPORTS");

		IntentFilter TimeFilter = new IntentFilter();
		TimeFilter.addAction("timeintentaction");
		// Registered here and unregistered in onDestroy; these two calls must stay paired.
		registerReceiver(timeReceiver, TimeFilter);
		PreferenceUtil.putValue(SportIndexActivity.this,
				"page-medical-sports", true);
	}
	private void initViews() {
		findViewById(R.id.baseactivity_bar).setVisibility(View.GONE);
		bannerTitleView = (TextView) findViewById(R.id.tv_commenbanner_title);
		toolbarTitleView = (TextView) findViewById(R.id.tv_title_toolbar);
		descriptionView = (TextView) findViewById(R.id.tv_description);
		headImageView = (ImageView) findViewById(R.id.iv_title_image);
		reportView = (ImageView) findViewById(R.id.report_sport_id);
		reportView.setOnClickListener(SportIndexActivity.this);
		hotView = (TextView) findViewById(R.id.tv_hot);
		actionTitleBar = findViewById(R.id.actiontitle_bar);
		viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
		recordsFragment = new SportsRecordsFragment();
		stickyNavLayout = (StickyNavlayoutForToolbar) findViewById(R.id.stickynavlayout);
		// The toolbar height given to the sticky layout depends on whether the device runs MIUI
		// V6.
		if (!MIUIUtil.isMIUIV6()) {
			stickyNavLayout.setToolBarHeight(6);
		} else {
			stickyNavLayout.setToolBarHeight(26);
		}
		stickyNavLayout.setOnScrollListener(SportIndexActivity.this);
		headLayout = (LinearLayout) findViewById(R.id.ll_sport_head_please);
		bodyLayout = (LinearLayout) findViewById(R.id.ll_sport_body_please);
		timeSelectorLayout = (RelativeLayout) findViewById(R.id.rl_sport_timeselector);
		dateView = (TextView) findViewById(R.id.sport_home_tab_content);
		addSportView = (TextView) findViewById(R.id.tv_addsport);
		leftTabView = findViewById(R.id.sport_home_tab_left);
		rightTabView = findViewById(R.id.sport_home_tab_r);
		addSportView.setOnClickListener(SportIndexActivity.this);
		leftTabView.setOnClickListener(SportIndexActivity.this);
		rightTabView.setOnClickListener(SportIndexActivity.this);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		dateView.setText(dateFormat.format(new Date()));
		findViewById(R.id.img_back_sport).setOnClickListener(this);
		updateTabVisibility();
		// The pager holds just the one records fragment, which every day and the add view reuse.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(recordsFragment);
		pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
				viewPager, fragments);
		pagerAdapter.notifyDataSetChanged();
	}

	/** The gateway's answers (the service head) go on to successResult(String, String), past the base screen's. */
	@Override
	public void successResult(java.io.Serializable result, String api, int code, int requestCode) {
		MedicalVolleyListener.super.successResult(result, api, code, requestCode);
	}

	@Override
	public void successResult(String result, String api) {
		if (api.equals("http://api.health-app.example/medical/sports/historyRecord")) {
			final ArrayList<SportHistoryData> historyDatas = (ArrayList<SportHistoryData>) GSON
					.fromJson(result,
							new com.google.gson.reflect.TypeToken<ArrayList<SportHistoryData>>() {
							}.getType());
			// Only the first page sets firstDate and resets pageIndex; an empty map means nothing
			// has loaded yet.
			if (recordsByDate.keySet().size() == 0) {
				firstDate = historyDatas.get(historyDatas.size() - 1).getDate();
				pageIndex = 0;
			}
			// Each day's records are copied into a new list. A repeated date replaces the earlier
			// list for that day, while dateList keeps one entry per date.
			for (int i = 0; i < historyDatas.size(); i++) {
				ArrayList<SportBaseData> datatemp = new ArrayList<SportBaseData>();
				for (int hisindex = 0; hisindex < historyDatas.get(i)
						.getHistorys().size(); hisindex++) {
					datatemp.add(historyDatas.get(i).getHistorys().get(hisindex));
				}
				recordsByDate.put(historyDatas.get(i).getDate(), datatemp);
				if (!dateList.contains(historyDatas.get(historyDatas.size() - 1
						- i).getDate())) {
					dateList.add(historyDatas.get(historyDatas.size() - 1 - i)
							.getDate());
				}
			}
			// The first load shows firstDate. A later page shows its last entry and advances
			// pageIndex by one: with dateList [D0,D1,D2] and pageIndex 2, a page ending in D3
			// appends D3 and sets pageIndex to 3. A page whose last entry equals firstDate resets
			// pageIndex to 0.
			if (selectedDate == 0) {
				selectedDate = firstDate;
			} else {
				selectedDate = historyDatas.get(historyDatas.size() - 1)
						.getDate();
				pageIndex++;
				if (selectedDate == firstDate) {
					pageIndex = 0;
				}
			}
			showDate(selectedDate);
			hideLoadDialog();
		} else if (api.equals("api/servicePack/1.0/md_servicePacks_head")) {
			ServicePackageHeadData serviceHeadData = (ServicePackageHeadData) GSON
					.fromJson(result,
							new com.google.gson.reflect.TypeToken<ServicePackageHeadData>() {
							}.getType());
			if (serviceHeadData != null) {
				showServiceHead(serviceHeadData);
			}
		} else if (api.equals("http://api.health-app.example/medical/sports/index")) {
			ArrayList<SportcellData> sportcellDatas = (ArrayList<SportcellData>) GSON
					.fromJson(result,
							new com.google.gson.reflect.TypeToken<ArrayList<SportcellData>>() {
							}.getType());
			// This replaces the list, while addSportCells appends to it.
			sportCells = sportcellDatas;
			// -1 requests the first history page.
			MedicalApiManager.getInstance().getHistorySportList(
					SportIndexActivity.this, -1);
			ArrayList<SportingSaveData> caches = SportDataDbService.getInstance(
					SportIndexActivity.this).getAllCache();
			if (caches != null && caches.size() > 0) {
				// Each cached session is submitted again; its cache row is removed only when the
				// firstSubmit answer arrives.
				for (int i = 0; i < caches.size(); i++) {
					MedicalApiManager.getInstance().firstSubmitSport(
							SportIndexActivity.this, caches.get(i));
				}
			}
		} else if (api.equals("http://api.health-app.example/medical/sports/firstSubmit")) {
			SportFSubmitAnswerData data = (SportFSubmitAnswerData) GSON.fromJson(
					result,
					new com.google.gson.reflect.TypeToken<SportFSubmitAnswerData>() {
					}.getType());
			// The cache row is matched by the sportTime carried in the answer.
			SportDataDbService.getInstance(SportIndexActivity.this)
					.deleteByTime(data.getSportTime());
		}

	}

	@Override
	public void errorResult(String result, String api) {
		// Any failed request only closes the loading dialog; all cached state is left as it was.
		hideLoadDialog();
	}

	@Override
	public void onClick(View v) {
		// Clicks are handled only when ClickUtil.canClick allows them.
		if (ClickUtil.canClick()) {
			super.onClick(v);
			switch (v.getId()) {
				case R.id.sport_home_tab_left:
					// At the last loaded day, this asks for the day before it (one day is
					// 86,400,000 ms); showDate finds that day uncached and fetches a page, and the
					// response advances pageIndex. Otherwise it steps to the next loaded day.
					if (dateList.size() - 1 == pageIndex) {
						showDate(dateList.get(pageIndex) - 24 * 60 * 60 * 1000);
					} else {
						pageIndex++;
						showDate(dateList.get(pageIndex));
					}
					break;
				case R.id.sport_home_tab_r:
					// updateTabVisibility hides the right tab at index 0 or below, so this tab
					// cannot be clicked from there.
					pageIndex--;
					showDate(dateList.get(pageIndex));
					break;
				case R.id.img_back_sport:
					onBackPressed();
					break;
				case R.id.report_sport_id:
					startActivity(new Intent(SportIndexActivity.this, ReportEntranceActivity.class));
					break;
				case R.id.tv_addsport:
					// Switches to the add layout and offers the sport cells with the header
					// remark.
					updateButtonsByState(2);
					if (sportCells != null) {
						ArrayList<SportBaseData> temps = new ArrayList<SportBaseData>();
						temps.addAll(sportCells);
						recordsFragment.updateList(temps);
						recordsFragment.setLoadState(true);
						recordsFragment.setRemark(remark);
						LogUtil.addLog(SportIndexActivity.this, "page-medical-sports-choose");
					}
					break;
			}
		}
	}
	/**
	 * 根据状态切换布局：0 今天尚无运动记录，1 显示运动记录，2 添加运动
	 *
	 * @param state
	 */
	private void updateButtonsByState(int state) {
		if (state == 0) {
			headLayout.setVisibility(View.GONE);
			bodyLayout.setVisibility(View.VISIBLE);
			timeSelectorLayout.setVisibility(View.VISIBLE);
			addSportView.setVisibility(View.GONE);
		} else if (state == 1) {
			headLayout.setVisibility(View.GONE);
			bodyLayout.setVisibility(View.GONE);
			timeSelectorLayout.setVisibility(View.VISIBLE);
			addSportView.setVisibility(View.VISIBLE);
		} else {
			headLayout.setVisibility(View.VISIBLE);
			bodyLayout.setVisibility(View.GONE);
			timeSelectorLayout.setVisibility(View.GONE);
			addSportView.setVisibility(View.GONE);
		}
	}

	/**
	 * Header remark from the service package, kept for showDate and the add view.
	 */
	private String remark;
	private void showDate(Long targettime) {
		String timeStrt = dateFormat.format(new Date(targettime));
		// firstDate is a primitive long, so the Long argument is unboxed and compared by value.
		if (targettime != firstDate) {
			dateView.setText(timeStrt);
		} else {
			dateView.setText("今天");
		}
		updateTabVisibility();
		if (recordsByDate.containsKey(targettime)) {
			// Three cases. An empty today offers the sport cells to choose (state 0, load state
			// on). Any other empty day shows the no-records remark. A day with records lists them.
			if (recordsByDate.get(targettime).size() == 0
					&& targettime == firstDate) {

				ArrayList<SportBaseData> basetemp = new ArrayList<SportBaseData>();
				basetemp.addAll(sportCells);
				recordsFragment.updateList(basetemp);
				if (!chooseLogSent) {
					chooseLogSent = true;
					LogUtil.addLog(SportIndexActivity.this,
							"page-medical-sports-choose");
				}
				recordsFragment.setLoadState(true);
				updateButtonsByState(0);
				recordsFragment.setRemark(remark);
			} else if (recordsByDate.get(targettime).size() == 0) {
				updateButtonsByState(1);
				recordsFragment.updateList(recordsByDate.get(targettime));
				recordsFragment.setLoadState(false);
				recordsFragment.setRemark("今天无运动记录");
				if (!sportsLogSent) {
					sportsLogSent = true;
					LogUtil.addLog(SportIndexActivity.this,
							"page-medical-sports");
				}
			} else {
				recordsFragment.setLoadState(false);
				recordsFragment.updateList(recordsByDate.get(targettime));
				updateButtonsByState(1);
				recordsFragment.setRemark("");
				if (!sportsLogSent) {
					sportsLogSent = true;
					LogUtil.addLog(SportIndexActivity.this,
							"page-medical-sports");
				}
			}
			// selectedDate changes here only for cached days; for an uncached day it is set when
			// the history response arrives.
			selectedDate = targettime;
		} else {
			// The request carries the day after the target: for D2 minus 86,400,000 ms it carries
			// D2, the oldest loaded day.
			MedicalApiManager.getInstance().getHistorySportList(
					SportIndexActivity.this, targettime + 24 * 60 * 60 * 1000);
			showLoadDialog();
		}
	}
	/**
	 * Appends to the current cells and does nothing while the list is null.
	 */
	public void addSportCells(ArrayList<SportcellData> datas) {
		if (sportCells != null) {
			sportCells.addAll(datas);
		}
	}

	/**
	 * The right tab is hidden at index 0 and before any load. The left tab is changed only once
	 * firstDate is set, and it is hidden when pageIndex reaches 365.
	 */
	private void updateTabVisibility() {
		if (pageIndex <= 0) {
			rightTabView.setVisibility(View.GONE);
		} else {
			rightTabView.setVisibility(View.VISIBLE);
		}
		if (firstDate > 0) {
			if (pageIndex == 365) {
				leftTabView.setVisibility(View.GONE);
			} else {
				leftTabView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// miui_top is always hidden, and the three miui views are shown only on MIUI V6.
		findViewById(R.id.miui_top).setVisibility(View.GONE);
		if (MIUIUtil.isMIUIV6()){
			findViewById(R.id.miui_0).setVisibility(View.VISIBLE);
			findViewById(R.id.miui_1).setVisibility(View.VISIBLE);
			findViewById(R.id.miui_2).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setActionBarAlpha(double alpha) {
		// Called by the sticky layout as it scrolls; sets the title bar to the given alpha.
		actionTitleBar.setAlpha((float) alpha);
	}

	public void showServiceHead(ServicePackageHeadData headData) {
		bannerTitleView.setText(headData.getTitle());
		toolbarTitleView.setText(headData.getTitle());
		descriptionView.setText(headData.getSynopsis());
		hotView.setText("人气 " + formatCount(headData.getPopularityCount())
				+ "  参与运动 " + formatCount(headData.getUsedCount()) + "人");
		ImageManager.loadImageByDefaultImage("http://static-image.health-app.example"
				+ headData.getImageUrl(), this, headImageView,
				R.drawable.app_defalut_new);
		// The remark goes to the fragment now and is also kept for later showDate and add-sport
		// calls.
		if (recordsFragment != null){
			recordsFragment.setRemark(headData.getRemark());
		}
		remark = headData.getRemark();
		// The report icon is shown only when hasReport contains "YES".
		if (headData.getHasReport().contains("YES")) {
			reportView.setVisibility(View.VISIBLE);
		} else {
			reportView.setVisibility(View.GONE);
		}

	}

	private String formatCount(int count) {
		String result;
		// Counts under 10000 are shown as they are; larger ones are shown in units of 万 with one
		// decimal, e.g. 12345 gives 1.2345, shown as "1.2万".
		if (count < 10000) {
			result = String.valueOf(count);
		} else {
			double average = (double) count / 10000;
			result = String.format("%.1f", average) + "万";
		}
		return result;
	}

	BroadcastReceiver timeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// timestate defaults to 1 when the extra is absent. States 3 and 4 both reload the
			// first history page, whose answer comes back through successResult.
			if (intent.getAction().equals("timeintentaction")) {
				if (intent.getIntExtra("timestate", 1) == 0) {
					ArrayList<SportingSaveData> savedatas = SportDataDbService
							.getInstance(getApplicationContext())
							.getAllCache();
					SportcellData cellData = new SportcellData();
					if (savedatas != null && savedatas.size() > 0) {
					}
				} else if (intent.getIntExtra("timestate", 1) == 3) {
					MedicalApiManager.getInstance().getHistorySportList(
							SportIndexActivity.this, -1);
				} else if (intent.getIntExtra("timestate", 1) == 4) {
					MedicalApiManager.getInstance().getHistorySportList(
							SportIndexActivity.this, -1);
				}
				// For every action that reaches here, the list is refreshed from the records
				// cached for selectedDate, but only when the date label text equals today's
				// yyyy-MM-dd string. It does not wait for the reload to finish.
				if (dateView
						.getText()
						.toString()
						.equals(dateFormat.format(new Date(System
								.currentTimeMillis())))) {
					recordsFragment.updateList(recordsByDate.get(selectedDate));
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// timeReceiver is assigned when the activity is constructed, so this removes the receiver
		// registered in onCreate.
		if (timeReceiver != null) {
			unregisterReceiver(timeReceiver);
		}
		super.onDestroy();
	}
}
