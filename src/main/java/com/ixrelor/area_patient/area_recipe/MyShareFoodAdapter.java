/*
 * Binds the user's shared foods to the same row layout as the favourites list and recycles rows
 * through a Holder kept as the view tag. Each row's image URL comes from splitting the stored
 * picture path at dots and putting a size suffix before the extension. A failure while building or
 * loading it falls back to the default drawable.
 */
package com.ixrelor.area_patient.area_recipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkysinterface.model.resp.pt.MyShareFoodPOJO;
import com.welletix.jkysopenframework.ImageLoadManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyShareFoodAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<MyShareFoodPOJO.DietaryUserFood> foodList;
	
	public MyShareFoodAdapter(Context context,List<MyShareFoodPOJO.DietaryUserFood> foodList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.foodList = foodList;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are built before data arrives.
		return foodList != null ? foodList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return foodList != null ? foodList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id changes whenever earlier rows are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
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
		MyShareFoodPOJO.DietaryUserFood userfood = foodList.get(position);
		if (userfood != null) {
			holder.mTvFoodName.setText(userfood.getTitle());
			holder.mTvContent.setText(userfood.getContent());
			holder.mTvSomePraise.setText("点赞："+userfood.getCountLike());
			// The add time goes into Date as it is, so it is read as milliseconds, unlike the
			// favourites adapter, which multiplies seconds by 1000.
			Date d = new Date(userfood.getAddTime());
			// Formats as month-day in the default zone and locale.
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
			holder.mTvTime.setText(sdf.format(d));
			String[] picUrl = null;
			if (userfood.getPicUrl() != null) {
				// split takes a regex, so the dot is escaped; e.g. /a/b.jpg gives [/a/b, jpg], and
				// the URL becomes the host prefix followed by /a/b_11_8.jpg.
				picUrl = userfood.getPicUrl().split("\\.");
			}
			// a missing or extension-less picture url ends up in the catch below
			try {
				// When loading is skipped, the row shows the default image.
				ImageLoadManager.loadImageByDefaultImage("http://static-image.example" + picUrl[0] + "_11_8." + picUrl[1], holder.mIvFood, R.drawable.beijingtu);
			} catch (Exception e) {
				e.printStackTrace();
				holder.mIvFood.setImageResource(R.drawable.beijingtu);
			}
		}
		return convertView;
	}

	/**
	 * Keeps the caller's list object itself, so later changes to it show after the next notify.
	 */
	public void setData(List<MyShareFoodPOJO.DietaryUserFood> foodList) {
		this.foodList = foodList;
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
