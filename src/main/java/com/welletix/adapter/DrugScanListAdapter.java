/*
 * Binds a list of DrugSweep records to rows that show the drug name, the manufacturer, a rounded
 * drug image and the update time as yy-MM-dd HH:mm. Rows are recycled through a Holder kept in the
 * view tag, and setData swaps the whole list and redraws.
 */
package com.welletix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.action.OpenActionUtil;
import com.welletix.data.DrugSweep;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DrugScanListAdapter extends BaseAdapter {

    private SimpleDateFormat simpleDay = new SimpleDateFormat("yy-MM-dd HH:mm");
    private Context context;
    private List<DrugSweep> drugSweeps;
    private String nowDay;

    public DrugScanListAdapter(Context context, List<DrugSweep> drugSweeps) {
        super();
        this.context = context;
        this.drugSweeps = drugSweeps;
    }

    @Override
    public int getCount() {
        return drugSweeps.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated and its views looked up once; recycled rows reuse the Holder
        // stored as the tag.
        if (converView == null) {
            converView = LayoutInflater.from(context).inflate(R.layout.item_drug_scan_list, null);
            holder = new Holder();
            holder.mTvName = (TextView) converView.findViewById(R.id.tv_name);
            holder.mTvCompany = (TextView) converView.findViewById(R.id.tv_company);
            holder.mTvTime = (TextView) converView.findViewById(R.id.tv_time);
            holder.mIvDrugIcon = (ImageView) converView.findViewById(R.id.iv_drug_icon);
            converView.setTag(holder);
        } else {
            holder = (Holder) converView.getTag();
        }
        DrugSweep drugSweep = drugSweeps.get(position);
        try {
            // The digit count decides the unit. More than 10 digits is read as milliseconds, and
            // anything shorter as seconds scaled by 1000, so 1500000000 becomes 1500000000000 ms.
            String addTimeText = "" + drugSweep.getUpdTime();
            long addTime;
            if (addTimeText != null && addTimeText.length() > 10) {
                addTime = drugSweep.getUpdTime();
            } else {
                addTime = drugSweep.getUpdTime() * 1000L;
            }
            String newDate = simpleDay.format(new Date(addTime));
            holder.mTvTime.setText(newDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.mTvName.setText(drugSweep.getDrugName());
        holder.mTvCompany.setText(drugSweep.getManufacturer());
        // Corner value 3 goes to the rounded loader, with drug_icon as the placeholder.
        OpenActionUtil.loadImageRounded(context, drugSweep.getDrugImgUrl(), holder.mIvDrugIcon, 3, R.drawable.drug_icon);
        return converView;
    }

    /**
     * Replaces the list reference rather than copying it, then asks the list view to redraw.
     */
    public void setData(List<DrugSweep> drugSweeps) {
        this.drugSweeps = drugSweeps;
        notifyDataSetChanged();
    }

    class Holder {
        TextView mTvName;
        TextView mTvCompany;
        TextView mTvTime;
        ImageView mIvDrugIcon;
    }
}
