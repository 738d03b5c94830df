/*
 * Feeds a grid of shared dishes. Each cell shows the title, content, like count, like icon and a
 * resized picture, and its like area toggles the like state. getView reuses cells through a Holder
 * stored as the view tag. It also tags the like area with an EntityView carrying the position,
 * holder and list, so the click listener can update both the views and the item. setData swaps the
 * list and redraws. Like requests pass this adapter as listener, and its onResponse ignores their
 * results.
 */
package com.ixrelor.area_patient.area_recipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkysopenframework.ImageLoadManager;
import com.welletix.tools.ImageUtil;
import com.ixrelor.network.OnResponseListener;

import java.util.ArrayList;
import java.util.List;

public class ShareFoodGridAdapter extends BaseAdapter implements OnResponseListener{

	private Context context;
	/**
	 * Holds the list passed to the constructor or setData without copying it, so like toggles
	 * change the caller's items.
	 */
	private List<ShareFoodPOJO.DietaryUserFood> foodList ;

	
	public ShareFoodGridAdapter(Context context, List<ShareFoodPOJO.DietaryUserFood> foodList) {
		this.context = context;
		this.foodList = new ArrayList<ShareFoodPOJO.DietaryUserFood>();
		this.foodList = foodList;
	}
	class Holder{
		TextView mTVFoodName, mTvContent, mTvDianZhan;
		ImageView mIvShareFood,  mIvDianZan;
		LinearLayout mLlDianzhan;
	}
	class EntityView{
		public ShareFoodGridAdapter.Holder holder;
		public int arg;
		public List<ShareFoodPOJO.DietaryUserFood> foodList2;
	}
	 
	@Override
	public int getCount() {
		return foodList.size();
	}

	@Override
	public Object getItem(int position) {
		return foodList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ShareFoodGridAdapter.Holder holder;
		// A new cell and Holder are built only when there is no recycled view to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shared_food_item, null);
			holder = new ShareFoodGridAdapter.Holder();
			holder.mTVFoodName = (TextView) convertView.findViewById(R.id.tv_food_name);
			holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.mTvDianZhan = (TextView) convertView.findViewById(R.id.tv_dianzan_num);
			holder.mIvShareFood = (ImageView) convertView.findViewById(R.id.iv_share_food);
			holder.mLlDianzhan = (LinearLayout) convertView.findViewById(R.id.ll_dianzhan);
			holder.mIvDianZan = (ImageView) convertView.findViewById(R.id.iv_dianzan);

			convertView.setTag(holder);
		}else {
			holder = (ShareFoodGridAdapter.Holder) convertView.getTag();
		}
		final ShareFoodPOJO.DietaryUserFood food = foodList.get(position);
		holder.mTvContent.setText(food.getContent()==null?"":food.getContent().trim());
		holder.mTVFoodName.setText(food.getTitle()==null?"":food.getTitle().trim());
		holder.mTvDianZhan.setText(food.getCountLike()+"");
		// A likeFlag of 1 shows the liked icon; any other value shows the default one.
		if(food.getLikeFlag()==1){
			holder.mIvDianZan.setImageResource(R.drawable.dianzan);
		}else{
			holder.mIvDianZan.setImageResource(R.drawable.morendianzan);
		}
		
		String picUrl = food.getPicUrl();
		String url =null;
		String[] arr = null;
		// A picUrl that is null or has no dot leaves arr null. The exception in the try below is
		// caught and the default picture is shown.
		if (picUrl != null && picUrl.contains(".")) {
			arr = picUrl.split("\\.");
		}
		try {
			// Example: "/p/x.png" becomes getSmallImageUrl("/p/x_11_8.png"), which is prefixed
			// with the image host and loaded with rounded corners.
			url = ImageUtil.getSmallImageUrl(arr[0] + "_11_8." + arr[1]);
			ImageLoadManager.loadImageRoundedByDefaultImage("http://static-image.sugar-health.example"+url, holder.mIvShareFood,4, R.drawable.banner1);
		} catch (Exception e1) {
			e1.printStackTrace();
			holder.mIvShareFood.setImageResource(R.drawable.banner1);
		}
		
		final Holder viewHolder = holder;
		
		// A fresh EntityView replaces the tag on every bind, so a recycled cell's click always
		// uses the position bound last.
		ShareFoodGridAdapter.EntityView entityView = new ShareFoodGridAdapter.EntityView();
		entityView.arg = position;
		entityView.holder = viewHolder;
		entityView.foodList2 = foodList;
		holder.mLlDianzhan.setTag(entityView);
		
		holder.mLlDianzhan.setOnClickListener(new View.OnClickListener() {	
			// Taken from the item at bind time and flipped on each tap, so repeated taps alternate
			// between like and unlike without a rebind.
			int likeFlag=food.getLikeFlag();
		   @Override
		   public void onClick(View v) {
			   ShareFoodGridAdapter.EntityView dietarieEntity = (ShareFoodGridAdapter.EntityView)v.getTag();
			   foodList = dietarieEntity.foodList2;
			   // Like: a label of "5" becomes "6", and the item gets likeFlag 1 and count 6, so a
			   // later rebind shows the same state.
			   if(likeFlag==0){
				   String num = dietarieEntity.holder.mTvDianZhan.getText().toString();
				   RecipeAPI.getInstance(context).toDianZan(ShareFoodGridAdapter.this, food.getFoodId(), "1","0002");
				   dietarieEntity.holder.mIvDianZan.setImageResource(R.drawable.dianzan);
				   int n = 1;

				   try {
					   n = Integer.valueOf(num);
				   } catch (NumberFormatException e) {
					   e.printStackTrace();
				   }
				   dietarieEntity.holder.mTvDianZhan.setText((n +1)+"");
				   likeFlag=1;
				   foodList.get(dietarieEntity.arg).setLikeFlag(1);
				   foodList.get(dietarieEntity.arg).setCountLike(Integer.valueOf(num)+1);
				   foodList = foodList;
			   }else if(likeFlag==1){
				   final String num = dietarieEntity.holder.mTvDianZhan.getText().toString();
				   RecipeAPI.getInstance(context).toDianZan(ShareFoodGridAdapter.this, food.getFoodId(), "0","0002");

				   int n = 0;
				   try {
					   n = Integer.valueOf(num);
				   }catch(NumberFormatException e){
					   e.printStackTrace();
				   }
				   dietarieEntity.holder.mIvDianZan.setImageResource(R.drawable.morendianzan);
				   dietarieEntity.holder.mTvDianZhan.setText((n -1)+"");
				   likeFlag=0;
				   foodList.get(dietarieEntity.arg).setLikeFlag(0);
				   foodList.get(dietarieEntity.arg).setCountLike(Integer.valueOf(num)-1);
				   foodList = foodList;
			   }
		   }
		});
		return convertView;
	}

	  /**
	   * The views are updated before the request is sent, so its result is not used.
	   */
	  @Override
	  public void onResponse(Object response, String taskId, boolean rawData) {
	  }

	   /**
	    * Replaces the list reference and redraws every cell.
	    */
	   public void setData(List<ShareFoodPOJO.DietaryUserFood> foodList2) {
			foodList = foodList2;
		   notifyDataSetChanged();
		}

	/**
	 * Always returns false.
	 */
	@Override
	public boolean isDisable() {
		return false;
	}
}
