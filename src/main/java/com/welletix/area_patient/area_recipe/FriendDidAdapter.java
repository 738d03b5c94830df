/*
 * Shows a list of DietaryUserFoods as an endless, wrapping run of cards. Each card has a title,
 * text, like count, a fixed like icon, and a picture loaded from a fixed host plus the item's
 * path. Every adapter position is reduced modulo the list size to pick its item, so the list
 * repeats. A null or empty list, whether from the constructor or from setData, gives a count of 0.
 */
package com.welletix.area_patient.area_recipe;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.action.OpenActionUtil;
import com.welletix.model.DietaryRelateFoodListPOJO.DietaryUserFoods;

import java.util.List;

public class FriendDidAdapter extends BaseAdapter {

	private List<DietaryUserFoods> foodList;
	private Context context;
	private LayoutInflater inflater;

	public FriendDidAdapter(Context context, List<DietaryUserFoods> foodList) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// An empty list is not kept, which leaves foodList null; getCount returns 0 in either
		// case.
		if (foodList != null && foodList.size() > 0) {
			this.foodList = foodList;
		}
	}

	// Endless list: positions wrap around foodList
	@Override
	public int getCount() {
		// With a non-empty list, Integer.MAX_VALUE makes every int position valid. With 3 foods,
		// position 7 maps to item 7 % 3 = 1. A null or empty list shows nothing.
		return (foodList == null || foodList.isEmpty()) ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Takes the position modulo the list size. This is valid only while getCount is non-zero,
		// since a null or empty list would throw here.
		return foodList.get(position % foodList.size());
	}

	@Override
	public long getItemId(int position) {
		// Repeated copies share an id: with 3 foods, positions 1, 4 and 7 all get id 1.
		return position % foodList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_friend_did, null);
			holder.mTVFoodName = (TextView) convertView.findViewById(R.id.tv_food_name);
			holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.mTvDianZhan = (TextView) convertView.findViewById(R.id.tv_dianzan_num);
			holder.mIvShareFood = (ImageView) convertView.findViewById(R.id.iv_share_food);
			holder.mLlDianzhan = (LinearLayout) convertView.findViewById(R.id.ll_dianzhan);
			holder.mIvDianZan = (ImageView) convertView.findViewById(R.id.iv_dianzan);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// An empty or null list leaves the view unbound, though getCount is 0 then anyway.
		if (foodList != null && foodList.size() > 0) {
			DietaryUserFoods dietaryUserFoods = foodList.get(position % foodList.size());
			holder.mTvContent.setText(dietaryUserFoods.getContent());
			holder.mTVFoodName.setText(dietaryUserFoods.getTitle());
			// String concatenation turns the like count into its text form for setText.
			holder.mTvDianZhan.setText(dietaryUserFoods.getCountLike() + "");
			holder.mIvDianZan.setImageResource(R.drawable.dianzan);
			String imgUrl = dietaryUserFoods.getPicUrl();
			// A null or empty path shows the default background picture, which also replaces any
			// image left in a recycled view.
			if(!TextUtils.isEmpty(imgUrl)){
				OpenActionUtil.loadImage(context, "http://images.example" + imgUrl, holder.mIvShareFood, R.drawable.beijingtu);
			} else {
				holder.mIvShareFood.setImageResource(R.drawable.beijingtu);
			}
		}
		return convertView;
	}

	/**
	 * Holds the card's views so that findViewById runs once per inflated card.
	 */
	class Holder {
		LinearLayout mLlDianzhan;
		ImageView mIvShareFood;
		ImageView mIvDianZan;
		TextView mTvContent;
		TextView mTvDianZhan;
		TextView mTVFoodName;
	}

	/**
	 * Unlike the constructor, this keeps an empty list as given; getCount still returns 0 for it.
	 */
	public void setData(List<DietaryUserFoods> foodList) {
		this.foodList = foodList;
		this.notifyDataSetChanged();
	}
}
