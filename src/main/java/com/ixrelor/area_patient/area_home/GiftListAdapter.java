package com.ixrelor.area_patient.area_home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkysopenframework.ImageLoadManager;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Gift list rows with price, name, coin cost, picture and an exchange button. The button is
 * enabled only when the held balance covers the gift's coin cost. The button and the whole row
 * both open CommitOrderActivity with the balance, the gift and exchangeNum; the isdetails extra
 * tells which kind of entry was used. balance starts at 0 and changes only through setData, so
 * before the first setData any gift with a positive cost shows a disabled button.
 */
public class GiftListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity activity;//上下文
	private List<GiftListPOJO.giftJson> giftJsons;//礼品集合
	private int  balance;//余额糖币数量
	private int exchangeNum;//可兑换的礼品数
	private GiftListPOJO.giftJson activityGift;//上一个页面传入的参数
	private GiftListPOJO.giftJson showGift;
	public GiftListAdapter(Activity activity,List<GiftListPOJO.giftJson> giftJsons,int exchangeNum){
		this.activity = activity;
		inflater = LayoutInflater.from(activity.getApplicationContext());
		this.giftJsons = giftJsons;
		this.exchangeNum = exchangeNum;
	}

	@Override
	public int getCount() {
		int size = 0;
		if(giftJsons != null){
			size = giftJsons.size();
		}
		return size;
	}
	
	/**
	 * Clears the held list in place; since the activity passes its own list, that list empties
	 * too.
	 */
	public void clean(){
		if(giftJsons != null){
			giftJsons.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public GiftListPOJO.giftJson getItem(int position) {
		GiftListPOJO.giftJson gift = null;
		if (giftJsons != null) {
			gift = giftJsons.get(position);
		}
		return gift;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_list_gift, null);
			holder.mPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mPic = (ImageView) convertView.findViewById(R.id.iv_shangpingtu);
			holder.mCoin = (TextView) convertView.findViewById(R.id.tv_coin);
			holder.mGold = (ImageView) convertView.findViewById(R.id.iv_jinbilogo);
			holder.mExchange = (TextView) convertView.findViewById(R.id.bt_exchangerecord);
			holder.mRelAll = (RelativeLayout) convertView.findViewById(R.id.rel_all);
			holder.RelExchangerecord = (RelativeLayout) convertView.findViewById(R.id.rel_exchangerecord);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// giftJsons is read without a null check; this holds because getCount returns zero while
		// it is null.
		final GiftListPOJO.giftJson gift = giftJsons.get(position);
		if(gift != null){
			// Always shows two decimals, for example 12.5 as "12.50" and 0.5 as "0.50".
			DecimalFormat df = new DecimalFormat("######0.00");
			holder.mPrice.setText(df.format(gift.getMarketprice())+"元");//市场价格
			holder.mName.setText(gift.getName());//商品名称
			holder.mCoin.setText(gift.getCoin()+"");//需要的糖币数
			String picUrl = gift.getPicurl();
			if(!TextUtils.isEmpty(picUrl)){
				//加载商品图片
				ImageLoadManager.loadImage("http://static-image.example"+picUrl, holder.mPic);
			}
			//设置商品背景按钮
			if(balance >= gift.getCoin()){
				holder.RelExchangerecord.setClickable(true);
				holder.mExchange.setClickable(true);
				holder.mExchange.setBackgroundResource(R.drawable.duihuandianji);
				holder.mExchange.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(activity,CommitOrderActivity.class);
						//把糖币背包个数，商品数据存储，
						//以便于提交订单，剩余糖币值的计算
						intent.putExtra("balance", balance);//糖币背包
						intent.putExtra("showGift", gift);
						intent.putExtra("exchangeNum", exchangeNum);
						// "no" marks entry through the exchange button.
						intent.putExtra("isdetails", "no");
						activity.startActivity(intent);
					}
				});
			}else{
				holder.mExchange.setBackgroundResource(R.drawable.duihuanmoren);
				holder.RelExchangerecord.setClickable(false);
				holder.mExchange.setClickable(false);
			}
			
			//点击商品条目，余额不足时进入详情
			holder.mRelAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,CommitOrderActivity.class);
					intent.putExtra("balance", balance);//糖币背包
					intent.putExtra("showGift", gift);
					intent.putExtra("exchangeNum", exchangeNum);
					if(balance < gift.getCoin()){
						intent.putExtra("isdetails", "details");
					}
					activity.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * 条目视图持有者
	 *
	 */
	class Holder {
		GiftListPOJO.giftJson gift;
		TextView mName;
		TextView mPrice;
		ImageView mPic;
		TextView mCoin;
		TextView mContent;
		ImageView mGold;
		TextView mExchange;
		RelativeLayout mRelAll;
		RelativeLayout RelExchangerecord;
		public GiftListPOJO.giftJson getgift() {
			return gift;
		}
		public void setGifts(GiftListPOJO.giftJson gift) {
			this.gift = gift;
		}
		
	}

	/**
	 * 
	 * 设置图文数据
	 */
	public void setData(List<GiftListPOJO.giftJson> giftJsons,int balance,int exchangeNum) {
		// A null or empty list is ignored, and so are the balance and exchangeNum given with it,
		// so the previous rows and values stay.
		if (giftJsons == null || giftJsons.isEmpty()) {
			return;
		}
		this.giftJsons = giftJsons;
		this.balance = balance;
		this.exchangeNum = exchangeNum;
		
		notifyDataSetChanged();
	}
}
