/*
 * Lists BtRecord entries. Each row shows the record's time and item count, a success or failure
 * label, and either the failure reason or the elapsed time. getCount and getItem treat a null
 * record list as empty, so getView is never reached for it. Each bind first blanks the row and
 * then fills it inside a try block that prints any exception, leaving the remaining fields blank
 * from that point on.
 */
package com.dorsafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.area_patient.entity.BtRecord;
import com.welletix.medical_service.R;

import java.util.List;

public class ImportListAdapter extends BaseAdapter {
    private List<BtRecord> btRecords;
    private Context context;
    private LayoutInflater inflater;



    public ImportListAdapter(Context context, List<BtRecord> btRecords) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.btRecords = btRecords;
    }

    @Override
    public int getCount() {
        return btRecords != null ? btRecords.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return btRecords != null ? btRecords.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // When records are present, the row id is the record's _id. The fallback 1 is used only
        // when the list is null, and getCount is already 0 in that case.
        return  btRecords != null ? btRecords.get(position).get_id() : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_list_import, null);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvItem = (TextView) convertView.findViewById(R.id.tv_item);
            holder.ivRightArrow = (ImageView) convertView.findViewById(R.id.iv_right_arrow);
            holder.tvTimeTitle = (TextView) convertView.findViewById(R.id.tv_timetitle);
            holder.tvUsedTime = (TextView) convertView.findViewById(R.id.tv_usedtime);
            holder.tvResult = (TextView) convertView.findViewById(R.id.tv_result);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The row's fields are cleared first, so a failure while filling it (printed) does not
        // leave a recycled row with the previous record's values.
        holder.tvTime.setText("");
        holder.tvItem.setText("");
        holder.tvResult.setText("");
        holder.tvTimeTitle.setText("");
        holder.tvUsedTime.setText("");
        holder.ivRightArrow.setVisibility(View.GONE);
        try {

            BtRecord record = btRecords.get(position);
            // The last three characters of the time string are cut off, so "10:15:30" becomes
            // "10:15". A string shorter than three characters throws, and the row stays blank.
            holder.tvTime.setText(record.getTime().substring(0, record.getTime().length() - 3));
            holder.tvItem.setText(record.getItem()+"条");
            // Only a result of exactly "0" takes the failure branch. Any other value, including
            // null, takes the success branch.
            if ("0".equals(record.getResult())) {
                holder.tvResult.setText("失败");
                holder.tvResult.setTextColor(context.getResources().getColor(R.color.red));
                holder.tvTimeTitle.setText("失败原因：");
                // In the failure branch, the used-time field holds the reason text with all
                // whitespace removed, or stays empty when the text is null.
                holder.tvUsedTime.setText(record.getUsedtime()!=null ? record.getUsedtime().replaceAll("\\s", "") : "");
                holder.ivRightArrow.setVisibility(View.GONE);
            } else {
                // The used time is parsed as milliseconds and split into minutes and seconds. For
                // example, "125000" gives 125 s, which is 2 min and 5 s, shown as "2分5秒". A
                // non-numeric value throws NumberFormatException, which is caught below, before
                // the result label is set.
                long totalS=(Long.valueOf(record.getUsedtime())/1000);
                int min=(int) (totalS/60);
                long second=totalS-(min*60);
                holder.tvUsedTime.setText(min+"分"+second+"秒");
                holder.tvResult.setText("成功");
                holder.tvTimeTitle.setText("传输时间：");
                holder.ivRightArrow.setVisibility(View.VISIBLE);
                holder.tvResult.setTextColor(context.getResources().getColor(R.color.blue));
            }
           
        } catch (Exception e) {
            e.printStackTrace();
        }
            
        return convertView;
    }

    class Holder {
        TextView tvTime;
        TextView tvItem;
        ImageView ivRightArrow;
        TextView tvTimeTitle;
        TextView tvUsedTime;
        TextView tvResult;

    }
}
