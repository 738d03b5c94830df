/*
 * Feeds a horizontally or vertically scrolling list of food posts that seems endless. It reports a
 * huge count and maps every position back onto the real list by taking the remainder. Each row
 * shows the title, content, like count and a picture loaded from the static image host, with a
 * default background when no picture is given.
 */
package com.ixrelor.area_patient.area_recipe;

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

import com.welletix.jkysinterface.model.resp.pt.DietaryRelateFoodListPOJO;
import com.welletix.jkysopenframework.ImageLoadManager;

import java.util.List;

/**
 *  朋友都在吃的美食列表适配器
 *
 */

public class FriendDidAdapter extends BaseAdapter {
	private List<DietaryRelateFoodListPOJO.DietaryUserFoods> foodList;
	private Context context;
	private LayoutInflater inflater;
	
	public FriendDidAdapter(Context context, List<DietaryRelateFoodListPOJO.DietaryUserFoods> foodList){
		this.context = context;
		inflater = LayoutInflater.from(context);
		// A null or empty list is not stored, so the field stays null and getCount returns 0.
		if(foodList!=null && foodList.size() >0){
		   this.foodList = foodList;
		}
	}
	
	@Override
	public int getCount() {
		// 返回极大值使列表循环展示
		return (foodList == null || foodList.isEmpty()) ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Called only for positions below getCount, so the list is non-empty here; for example
		// position 7 with 3 items gives index 1.
		return foodList.get( position % foodList.size());
	}

	@Override
	public long getItemId(int position) {
		// Repeated items share an id, so positions 1, 4 and 7 of a 3-item list all report 1.
		return position % foodList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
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
		
		// Guards the binding so a list cleared by setData leaves the recycled row untouched
		// instead of dividing by zero.
		if(foodList!=null && foodList.size() >0) {
		   final DietaryRelateFoodListPOJO.DietaryUserFoods food = foodList.get(position % foodList.size());
		   holder.mTvContent.setText(food.getContent());
		   holder.mTVFoodName.setText(food.getTitle());
		   // Concatenating with "" turns the count into text, so the CharSequence overload of
		   // setText is used rather than the resource-id one.
		   holder.mTvDianZhan.setText(food.getCountLike() + "");
		   // Resets the like icon on every bind because recycled rows may carry another state.
		   holder.mIvDianZan.setImageResource(R.drawable.dianzan);
		   String picUrl = food.getPicUrl();
	   	   if (!TextUtils.isEmpty(picUrl)) {
	   		  ImageLoadManager.loadImageByDefaultImage("http://static-image.example" + picUrl,
						holder.mIvShareFood, R.drawable.beijingtu);
		   } else {
			  holder.mIvShareFood.setImageResource(R.drawable.beijingtu);
		   }
		}		
		return convertView;
	}
	
	class Holder {
		LinearLayout mLlDianzhan;
		ImageView mIvShareFood;
		ImageView mIvDianZan;
		TextView mTVFoodName;
		TextView mTvContent;
		TextView mTvDianZhan;
	}
	
	/**
	 * Unlike the constructor this stores the list even when it is empty; getCount still returns 0
	 * for null or empty.
	 */
	public void setData(List<DietaryRelateFoodListPOJO.DietaryUserFoods> foodList) {
		this.foodList = foodList;
		notifyDataSetChanged();
	}	
}
