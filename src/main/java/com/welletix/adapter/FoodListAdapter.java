/*
 * Binds FoodListResponse.dietary items to recipe rows through MyBaseAdapter's getContentView and
 * initView hooks. Each row shows the name, the point count, a rounded image and a point icon
 * chosen from isPoint. Tapping the row opens FoodDetailActivity with the item's id and name.
 * Tapping the point area flips the item's point state, reports it through RecipeAPI, and updates
 * both the row and the bean, so recycled rows redraw with the new values.
 */
package com.welletix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.action.OpenActionUtil;
import com.welletix.area_patient.area_recipe.FoodDetailActivity;
import com.welletix.area_patient.area_recipe.RecipeAPI;
import com.welletix.jkysbase.ImageUtil;
import com.welletix.jkyscommon.LoginBaseUtil;
import com.welletix.model.FoodListResponse;

import java.lang.ref.WeakReference;

/**
 * 食疗的适配器
 */
public class FoodListAdapter extends MyBaseAdapter<FoodListResponse.dietary> {



	/**
	 * Held weakly so rows do not keep a finished activity alive; once it is collected, clicks do
	 * nothing.
	 */
	private WeakReference<Activity> activityWR;
	/**
	 * Application context taken at construction and used only for image loading.
	 */
	private Context context;

	public FoodListAdapter(Activity activity) {
		activityWR = new WeakReference<>(activity);
		context = activity.getApplicationContext();
	}


	@Override
	public int getContentView() {
		return R.layout.item_main_recipe_list;
	}

	@Override
	public void initView(View convertView, int position, ViewGroup parent) {
		final FoodListResponse.dietary bean = getItem(position);
		ImageView ivRecipe = getView(convertView, R.id.iv_recipe);
		final TextView tvName = getView(convertView, R.id.tv_name);
		final ImageView imgDianZan = getView(convertView, R.id.img_zan);

		TextView tvWeek = getView(convertView,R.id.tv_week);
		tvWeek.setVisibility(View.GONE);//暂去掉星期标识
		final TextView tvDianZanNum = getView(convertView,R.id.tv_zan_num);
		final RelativeLayout rootRecipeItem = getView(convertView,R.id.root_recipe_item);
		RelativeLayout rltItemZan = getView(convertView,R.id.rlt_item_zan);

		tvName.setText(bean.getName());
		tvDianZanNum.setText(bean.getPoint()+"");

		// The host prefix is added to the path that ImageUtil.getDestImageUrl returns for 600 by
		// 400.
		String imgUrl = "http://static-image.example"+ImageUtil.getDestImageUrl(bean.getNewpicurl(), 600, 400);
		if (!TextUtils.isEmpty(imgUrl)) {
			OpenActionUtil.loadImageRounded(context, imgUrl, ivRecipe,10,R.drawable.beijingtu);
		} else {
			ivRecipe.setImageResource(R.drawable.beijingtu);
		}
		if ("1".equals(bean.getIsPoint())) {
			imgDianZan.setImageResource(R.drawable.dianzan);
		} else {
			imgDianZan.setImageResource(R.drawable.morendianzan);
		}

		rootRecipeItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (activityWR != null) {
					Activity activity = activityWR.get();
					if (activity == null) {
						return;
					}
					int dietaryid = bean.getId();
					Intent intent = new Intent(activity, FoodDetailActivity.class);
					intent.putExtra("dietaryid", dietaryid);
					intent.putExtra("foodName", bean.getName());
					activity.startActivity(intent);
				}
			}
		});


		rltItemZan.setOnClickListener(new View.OnClickListener() {
			// Each listener keeps its own copy of the state, starting from the bean's value when
			// the row was bound.
			private String isPoint = bean.getIsPoint();
			@Override
			public void onClick(View v) {
				// Visitor accounts stop here and nothing changes.
				if (LoginBaseUtil.checkUidForVisitor()) {
					return;
				}
				if (activityWR != null) {
					Activity activity = activityWR.get();
					if (activity == null) {
						return;
					}
					// The new count comes from the displayed text, so that text must parse as an
					// integer. "12" becomes 11 when the state is "1" and 13 when it is "0"; any
					// other state leaves everything unchanged.
					String pointText = tvDianZanNum.getText().toString();
					if ("1".equals(isPoint)) {
						imgDianZan.setImageResource(R.drawable.morendianzan);
						RecipeAPI.getInstance().toDianZan(bean.getId(), "0", "0001");
						tvDianZanNum.setText("" + (Integer.valueOf(pointText) - 1));
						isPoint = "0";
						bean.setIsPoint("0");
						bean.setPoint(Integer.valueOf(pointText) - 1);
					} else if ("0".equals(isPoint)) {
						imgDianZan.setImageResource(R.drawable.dianzan);
						RecipeAPI.getInstance().toDianZan(bean.getId(), "1", "0001");
						tvDianZanNum.setText("" + (Integer.valueOf(pointText) + 1));
						isPoint = "1";
						bean.setIsPoint("1");
						bean.setPoint(Integer.valueOf(pointText)+1);
					}
				}



			}
		});
	}


}
