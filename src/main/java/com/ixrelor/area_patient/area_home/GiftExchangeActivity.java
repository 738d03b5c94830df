/*
 * Gift exchange screen: it shows the coin balance, lists the gifts and offers a button into the
 * exchange records. onCreate sends three independent requests: check-in info for the number of
 * gifts that can be exchanged, the order list for the records button, and either the coin bills or
 * the gift list directly. When no balance arrives in the intent, the gift list is requested only
 * after the coin response, so the adapter gets the fresh balance. The gift list arrives in
 * processResult, which fills the adapter, hides the loading dialog and sets isGet. From then on,
 * onResume repeats all the requests. exchangeNum and balance are shared between the activity, its
 * Present and the adapter, and whichever response comes last pushes them into the adapter.
 */
package com.ixrelor.area_patient.area_home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.activity.home.HomeAPI;
import com.welletix.activity.main.MyOrderActivity;
import com.welletix.bean.GiftListResponse;
import com.welletix.common.manager.ApiManager;
import com.welletix.jkysbase.Const;
import com.welletix.jkysbase.present.BaseActivityPresent;
import com.welletix.jkysinterface.CheckinService;
import com.welletix.jkysinterface.model.resp.pt.CheckInfoPOJO;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.network.PtListener;
import com.ixrelor.area_patient.area_mine.MineAPI;
import com.ixrelor.area_patient.area_mine.MyCoinPOJO;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.base.BaseSetMainContentViewActivity;

import java.util.ArrayList;
import java.util.List;

/*  
 * 兑换礼品界面
 */
public class GiftExchangeActivity extends BaseSetMainContentViewActivity
		implements View.OnClickListener, PtListener<BasePOJO> {
	private Button mExchangerecord;//兑换记录按钮
	private ListView mGiftList;//礼品展示列表
	private GiftListAdapter mGiftAdapter;//礼品适配器
	private TextView mSugarCoin;//糖元背包textview
	private List<GiftListPOJO.giftJson> gifts;//存储的仅仅是商品
	private GiftListPOJO.giftJson activityGift;//记录的活动按钮商品 
	private List<OrderListPOJO.ordersJson> orders;//存储的是兑换记录
	/**
	 * Starts from the intent extra and is overwritten by the check-in response.
	 */
	private int exchangeNum;//当前可兑换的礼品数
	/**
	 * Zero means unknown: onCreate fetches the coin bills and waits for them before loading gifts.
	 */
	private int balance;//糖元总数
	/**
	 * Set by the first gift list response, so resumes before that point don't send the requests
	 * again.
	 */
	private boolean isGet = false;//是否已获取礼品列表
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_giftexchange);
		setTitle("兑换礼品");

		activityGift = (GiftListPOJO.giftJson) getIntent().getSerializableExtra(
				"activityGift");
		mGiftList = (ListView) findViewById(R.id.giftlist);
		mExchangerecord = (Button) findViewById(R.id.bt_exchangerecord);
		mSugarCoin = (TextView) findViewById(R.id.tv_sugar_coin);

		try {
			exchangeNum = getIntent().getIntExtra("exchangeNum", 0);
			balance = getIntent().getIntExtra("balance", 0);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// gifts is still null here, so the adapter shows no rows until processResult supplies the
		// list.
		mGiftAdapter = new GiftListAdapter(this, gifts, exchangeNum);
		mGiftList.setAdapter(mGiftAdapter);
		mExchangerecord.setOnClickListener(this);
		// The records button stays inert until the order list response finds at least one record.
		mExchangerecord.setClickable(false);
		
		//拉取签到信息,为了获取可以兑换的信息
		new Present(this).getCheckIn();
		
		//拉取兑换记录信息
		HomeAPI.getInstance(this).getOrderList(this, "");//获取兑换记录的信息
		
		//获取糖币背包
		if (balance == 0) {
			// The gift list is fetched from the coin response handler in onResponse, which makes
			// the balance known before the gifts are bound.
			MineAPI.getInstance(this).getCoinBills(this,
					Const.getCurrentTime(), 100);
		} else {
			mSugarCoin.setText(balance + "");
			//获取商品礼品列表信息
			ApiManager.getGiftList(this, null);
		}

		// The dialog is hidden only when the gift list arrives in processResult.
		showLoadDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogController.insertLog("page-convert");
		// Refreshes the balance, which also brings a new gift list, plus the check-in count and
		// the records after returning from another screen. The first resume after onCreate is
		// skipped because isGet is still false.
		if (isGet) {
			MineAPI.getInstance(this).getCoinBills(this, Const.getCurrentTime(), 100);
			new Present(this).getCheckIn();
			HomeAPI.getInstance(this).getOrderList(this, "");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResponse(Object response, String taskId, boolean rawData) {
		super.onResponse(response, taskId, rawData);
		if (response != null) {
			if (response instanceof OrderListPOJO) { //获取兑换记录
				OrderListPOJO orderListPOJO = (OrderListPOJO) response;
				if (orders != null) {
					orders.clear();
				}
				orders = orderListPOJO.getOrdersJsonList();
				// An empty or null record list leaves the button in its earlier state; it is never
				// switched back to unclickable.
				if (orders != null && orders.size() > 0) {
					mExchangerecord
							.setBackgroundResource(R.drawable.duihuandianji);
					mExchangerecord.setClickable(true);
				}
			} else if (response instanceof MyCoinPOJO) {//获取糖币接口
				MyCoinPOJO pojo = (MyCoinPOJO) response;
				// A failed balance call keeps the previous balance, but the gift list is still
				// requested, so the screen can finish loading.
				if (pojo.isResultSuccess()) {
					mSugarCoin.setText(pojo.getBalance() + "");
					balance = pojo.getBalance();
				}
				//getCoinBills和getGiftList放一起
				ApiManager.getGiftList(this, null);//获取商品礼品列表信息
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mExchangerecord) {//兑换记录
			startActivity(new Intent(this, MyOrderActivity.class));
		}
	}

	@Override
	public void processResult(BasePOJO result, String action, int resultCode) {
		if (result != null) {
			if ("store_giftList".equals(action)) {
				isGet = true;
				GiftListResponse presult = (GiftListResponse) result;
				GiftListPOJO giftListPOJO = new GiftListPOJO(presult);

				// The same list object is cleared and refilled on each response, so the adapter,
				// which holds this reference, keeps seeing current data.
				if (gifts == null) {
					gifts = new ArrayList<GiftListPOJO.giftJson>();
				}
				gifts.clear();
				gifts.addAll(giftListPOJO.getGiftJsonList2());
				// Passes the latest balance and exchangeNum. If the check-in response came first,
				// its count is already in the field.
				mGiftAdapter.setData(gifts, balance, exchangeNum);
				mGiftAdapter.notifyDataSetChanged();
				hideLoadDialog();
			}
		}
	}
	
	/**
	 * Static, so it holds no implicit reference to the activity; it reaches the activity through
	 * getActivity after checking isAvaiable.
	 */
	private static class Present extends BaseActivityPresent<GiftExchangeActivity>{

		public Present(GiftExchangeActivity activity) {
			super(activity);
		}
		
		public void getCheckIn(){
			CheckinService checkinService = new CheckinService(getActivity());
			checkinService.checkin_info(new GWApiSubscriber<CheckInfoPOJO>() {
				@Override
				public void onCompleted() {
					
				}
				
				@Override
				public void onNext(CheckInfoPOJO chenckInfoPOJO) {
					// The field is updated, and the adapter too once the gift list has arrived.
					if(isAvaiable() && chenckInfoPOJO != null){
						GiftExchangeActivity activity = getActivity();
						// If the gift list hasn't arrived yet, processResult later reads this
						// field and passes it to the adapter.
						activity.exchangeNum = chenckInfoPOJO.getConvertibleGiftNum();
						if (activity.gifts != null) {
							activity.mGiftAdapter.setData(activity.gifts, activity.balance, activity.exchangeNum);
							activity.mGiftAdapter.notifyDataSetChanged();
						}
					}
				}
			});
		}
		
	}
	
}
