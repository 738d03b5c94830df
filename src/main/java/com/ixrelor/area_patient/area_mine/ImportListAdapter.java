/*
 * List adapter that shows one row per BtRecord transfer record: time, item count, success or
 * failure, and either the transfer duration or the failure reason. Rows are recycled through a
 * Holder cached in the view tag, and each bind resets the row before filling it.
 */
package com.ixrelor.area_patient.area_mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.area_patient.entity.BtRecord;

import java.util.List;

public class ImportListAdapter extends BaseAdapter {

	/**
	 * Caches the row's child views so that a recycled row skips findViewById.
	 */
	class Holder {
		TextView tvTime;
		TextView tvItem;
		ImageView ivRightArrow;
		TextView tvTimeTitle;
		TextView tvUsedTime;
		TextView tvResult;
	}

	private LayoutInflater inflater;
	private List<BtRecord> btRecords;
	private Context context;

	public ImportListAdapter(Context context, List<BtRecord> records) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.btRecords = records;
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than throwing.
		return null != btRecords ? btRecords.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != btRecords ? btRecords.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Uses the record's _id; with a null list it returns 1.
		return null != btRecords ? btRecords.get(position).get_id() : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (null == convertView) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_list_import, null);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvItem = (TextView) convertView.findViewById(R.id.tv_item);
			holder.ivRightArrow = (ImageView) convertView.findViewById(R.id.iv_right_arrow);
			holder.tvTimeTitle = (TextView) convertView.findViewById(R.id.tv_timetitle);
			holder.tvUsedTime = (TextView) convertView.findViewById(R.id.tv_usedtime);
			holder.tvResult = (TextView) convertView.findViewById(R.id.tv_result);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		BtRecord record;
		// The row is cleared first, so an exception (printed) leaves it partly filled but without
		// text from the recycled view.
		holder.tvTime.setText("");
		holder.tvItem.setText("");
		holder.tvResult.setText("");
		holder.tvTimeTitle.setText("");
		holder.tvUsedTime.setText("");
		holder.ivRightArrow.setVisibility(View.GONE);
		try {
			record = btRecords.get(position);
			// Drops the last three characters, so 10:30:15 becomes 10:30; a null time or one under
			// three characters throws into the catch below, which leaves the row blank.
			holder.tvTime.setText(record.getTime().substring(0, record.getTime().length() - 3));
			holder.tvItem.setText(record.getItem() + "条");
			// Only the exact string 0 counts as failure; any other result, including null, takes
			// the success branch.
			if ("0".equals(record.getResult())) {
				holder.tvResult.setText("失败");
				holder.tvResult.setTextColor(context.getResources().getColor(com.welletix.jkysim.R.color.red));
				holder.tvTimeTitle.setText("失败原因：");
				// On failure, usedtime carries the reason text, with all whitespace removed.
				holder.tvUsedTime.setText(null == record.getUsedtime() ? "" : record
						.getUsedtime().replaceAll("\\s", ""));
				holder.ivRightArrow.setVisibility(View.GONE);
			}else {
				// On success, usedtime is in milliseconds: 125000 gives total 125, minute 2 and
				// second 5, shown as 2分5秒. A null or non-numeric value throws into the catch.
				long total = (Long.valueOf(record.getUsedtime()) / 1000);
				int minute = (int) (total / 60);
				long second = total - 60 * minute;
				holder.tvUsedTime.setText(minute + "分" + second + "秒");
				holder.tvResult.setText("成功");
				holder.tvTimeTitle.setText("传输时间：");
				holder.ivRightArrow.setVisibility(View.VISIBLE);
				holder.tvResult.setTextColor(context.getResources().getColor(com.welletix.imappend.R.color.blue));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

}
