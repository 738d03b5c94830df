/*
 * Binds favourite recipes to rows of item_my_favorite_adapter and reuses inflated rows through a
 * Holder stored as the view tag. The list is held by reference and may be null, and then the count
 * is zero. setData swaps the list and asks the view to redraw.
 */
package com.ixrelor.area_patient.area_recipe;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkysopenframework.ImageLoadManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyFavoriteListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context context;
	private List<MyFavoritePOJO.Dietary> dietaryList;
	
	public MyFavoriteListAdapter(Context context, List<MyFavoritePOJO.Dietary> dietaryList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.dietaryList = dietaryList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not asked for rows before data arrives.
		return null != dietaryList ? dietaryList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != dietaryList ? dietaryList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id changes whenever earlier rows are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Child views are looked up once per inflated row; recycled rows reuse the cached Holder.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_my_favorite_adapter, null);
			holder.mTvFoodName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.mTvSomePraise = (TextView) convertView.findViewById(R.id.tv_Some_praise);
			holder.mIvFood = (ImageView) convertView.findViewById(R.id.iv_food);
			holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A null entry leaves a recycled row showing what it displayed last.
		MyFavoritePOJO.Dietary dietary = dietaryList.get(position);
		if (null != dietary) {
			holder.mTvFoodName.setText(dietary.getName());
			holder.mTvContent.setText(dietary.getSimpleexplain());
			holder.mTvSomePraise.setText("点赞:"+dietary.getPoint());
			// created time is in seconds
			Date d = new Date(dietary.getCreatedtime() * 1000L);
			// The 1000L factor makes the product long, so large second counts do not overflow int;
			// the date prints as month-day in the default zone, e.g. 86400 seconds gives 01-02 in
			// UTC.
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
			holder.mTvTime.setText(sdf.format(d));
			String picUrl = dietary.getThumbnailurl();
			// An empty path shows the default image, so a recycled row drops its previous one.
			if (!TextUtils.isEmpty(picUrl)) {
				// The thumbnail path is joined to the fixed host prefix with no separator added.
				ImageLoadManager.loadImageByDefaultImage("http://static-image.example" + picUrl, holder.mIvFood, R.drawable.beijingtu);
			} else {
				holder.mIvFood.setImageResource(R.drawable.beijingtu);
			}
		}
		return convertView;
	}
	
	/**
	 * Keeps the caller's list object itself, so later changes to it show after the next notify.
	 */
	public void setData(List<MyFavoritePOJO.Dietary> dietaryList) {
		this.dietaryList = dietaryList;
		notifyDataSetChanged();
	}

	/**
	 * Holds one row's child views so findViewById runs only when the row is inflated.
	 */
	class Holder {
		TextView mTvFoodName;
		TextView mTvContent;
		TextView mTvSomePraise;
		ImageView mIvFood;
		TextView mTvTime;
	}
}
