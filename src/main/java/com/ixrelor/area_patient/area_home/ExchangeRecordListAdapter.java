/*
 * Binds exchange records to list rows. Each row shows the gift name, the quantity, the creation
 * date, a shipping status with its own colour, and the gift picture. The list is held by reference
 * and swapped through setData, which also redraws the list. Rows are recycled through a Holder
 * stored in the view tag.
 */
package com.ixrelor.area_patient.area_home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.util.DownLoadUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ExchangeRecordListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private List<OrderListPOJO.ordersJson> orders;
	/**
	 * Shows the date only, for example 2020-01-02, with no time of day.
	 */
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	public ExchangeRecordListAdapter(Context context, List<OrderListPOJO.ordersJson> orders){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.orders = orders;
	}

	@Override
	public int getCount() {
		int size = 0;
		if(orders != null){
			size = orders.size();
		}
		return size;
	}

	@Override
	public OrderListPOJO.ordersJson getItem(int position) {
		OrderListPOJO.ordersJson order = null;
		if (orders != null) {
			order = orders.get(position);
		}
		return order;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new row is inflated only when there is no recycled view; otherwise its Holder is read
		// back from the tag, so the findViewById lookups run once per row view.
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_list_exchange_record, null);
			holder.mName = (TextView) convertView.findViewById(R.id.tv_order_name);
			holder.mNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
			holder.mTime = (TextView) convertView.findViewById(R.id.tv_order_time);
			holder.mStatus = (TextView) convertView.findViewById(R.id.tv_status);
			holder.mPic = (ImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Indexing orders directly holds because getCount returns zero while orders is null, so no
		// rows are requested then.
		OrderListPOJO.ordersJson order = orders.get(position);
		if(order != null){
			holder.mName.setText(order.getGiftname());//礼品名称
			holder.mNumber.setText("数量    " + order.getGiftnum());//礼品数量
			// createdtime is in seconds and Date needs milliseconds. Multiplying by 1000L does the
			// arithmetic in long, so large second counts don't overflow int; for example, 86400
			// becomes 86,400,000 ms.
			holder.mTime.setText(simpleDateFormat.format(new Date(order.getCreatedtime()*1000L)));//礼品的创建时间
			// Status 0 shows as not shipped in gray and 1 as shipped in gold. Any other value,
			// negative ones included, shows as cancelled in gray.
			if(order.getStatus() == 0){
				holder.mStatus.setText("未发货");
				holder.mStatus.setTextColor(context.getResources().getColor(com.welletix.imappend.R.color.gray));
			}else if(order.getStatus() == 1){
				holder.mStatus.setText("已发货");
				holder.mStatus.setTextColor(context.getResources().getColor(com.welletix.jkysim.R.color.text_golden));
			}else{
				holder.mStatus.setText("已取消");
				holder.mStatus.setTextColor(context.getResources().getColor(com.welletix.imappend.R.color.gray));
			}
			//礼品的图片
			String picUrl = order.getGiftpicurl();
			// Both branches set the image, so a recycled row never keeps the previous order's
			// picture. A non-empty path is appended to the image host, and the placeholder is
			// given to the loader as well.
			if(!TextUtils.isEmpty(picUrl)){
				DownLoadUtil.downLoadPic(context, "http://static-image.example"+picUrl, holder.mPic, R.drawable.shizhishangpingtu);
			}else{
				holder.mPic.setImageResource(R.drawable.shizhishangpingtu);
			}
		}
		return convertView;
	}
	
	/**
	 * 条目视图持有者
	 *
	 */
	class Holder {
		TextView mName;//兑换的记录的名称
		TextView mNumber;//兑换的礼品数量
		TextView mTime;//兑换的礼品的时间
		TextView mStatus;//兑换的礼品的状态
		ImageView mPic;
	}

	/**
	 * Stores the caller's list without copying it, so later changes the caller makes to that list
	 * show up on the next redraw.
	 */
	public void setData(List<OrderListPOJO.ordersJson> orders2) {
		orders = orders2;
		notifyDataSetChanged();
	}

}
