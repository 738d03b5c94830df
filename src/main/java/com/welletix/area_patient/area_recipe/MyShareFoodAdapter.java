/*
 * Binds a list of DietaryUserFood entries to rows that show a title, content, like count, an MM-dd
 * date and a picture loaded through OpenActionUtil. Rows are recycled through a Holder kept in
 * each view's tag, and setData swaps the backing list and redraws.
 */
package com.welletix.area_patient.area_recipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.action.OpenActionUtil;
import com.welletix.model.MyShareFoodPOJO.DietaryUserFood;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyShareFoodAdapter extends BaseAdapter {
	/**
	 * May be null. getCount then reports zero rows, so getView is not asked for any position.
	 */
	private List<DietaryUserFood> foodList;
	private LayoutInflater inflater;
	private Context context;
	
	public MyShareFoodAdapter(Context context,List<DietaryUserFood> foodList) {
		super();
		this.context=context;
		this.inflater=LayoutInflater.from(context);
		this.foodList=foodList;
	}
	@Override
	public int getCount() {
		if(null!=foodList){
		
			return foodList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(null!=foodList){
			
			return foodList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder hoder=null;
		// A new row is inflated and its child views are looked up once. A recycled row reuses the
		// Holder from its tag, so both paths leave hoder pointing at the widgets of convertView.
		if(convertView==null){
			hoder=new Holder();
			convertView=inflater.inflate(R.layout.item_my_favorite_adapter, null);
			hoder.mTvFoodName=(TextView) convertView.findViewById(R.id.tv_name);
			hoder.mTvContent=(TextView) convertView.findViewById(R.id.tv_content);
			hoder.mTvSomePraise=(TextView) convertView.findViewById(R.id.tv_Some_praise);
			hoder.mIvFood=(ImageView) convertView.findViewById(R.id.iv_food);
			hoder.mTvTime=(TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(hoder);
		}else{
			hoder=(Holder) convertView.getTag();
		}
		DietaryUserFood dietaryUserFood=foodList.get(position);
		if(null!=dietaryUserFood){
			//美食名称
			hoder.mTvFoodName.setText(dietaryUserFood.getTitle());
			//美食描述
			hoder.mTvContent.setText(dietaryUserFood.getContent());
//			点赞数量
			hoder.mTvSomePraise.setText("点赞："+dietaryUserFood.getCountLike());
			//上传时间转换
			Date date=new Date(dietaryUserFood.getAddTime());
			// addTime is taken as epoch milliseconds. Only month and day are shown, in the
			// device's default time zone.
			SimpleDateFormat format=new SimpleDateFormat("MM-dd");
			String time=format.format(date);
			hoder.mTvTime.setText(time);
			 String[] pics = null;
		      if (dietaryUserFood.getPicUrl()!= null) {
		          // Splitting on the escaped dot turns a path like /a/b.jpg into /a/b and jpg. The
		          // URL below puts _11_8 between them, giving /a/b_11_8.jpg after the host prefix.
		          // Parts after a second dot are not used.
		          pics = dietaryUserFood.getPicUrl().split("\\.");
		      }
			// A null picUrl or one without a dot throws here. The exception is caught, so the
			// row's text fields are still filled and the row shows the default image.
			try {
				OpenActionUtil.loadImage(context,
						"http://cdn.example"+pics[0]+"_11_8."+pics[1], hoder.mIvFood,
						R.drawable.beijingtu);
			} catch (Exception e) {
				e.printStackTrace();
				hoder.mIvFood.setImageResource(R.drawable.beijingtu);
			}
		}
		return convertView;
	}
	/**
	 * set data
	 */
	public void setData(List<DietaryUserFood> list){
		// The list is kept by reference, so later changes to it show on the next redraw.
		this.foodList=list;
		notifyDataSetChanged();
	}
	
	/**
	 * Caches the five child views of one row so that recycled rows skip findViewById.
	 */
	class Holder{
		//照片
		ImageView mIvFood;
		TextView mTvFoodName;
		//描述
		TextView mTvContent;
//		点赞数量
		TextView mTvSomePraise;
		TextView mTvTime;
	}
}
