/*
 * RecyclerView adapter for IMPrescription items that can be collapsed to a single row. Each row
 * shows the item's status and a title made of "用药申请" plus its id, and tapping it opens
 * LanvavioWebActivity on the item's URL from the current top activity. changeExpanded flips
 * between collapsed and expanded and refreshes the list. setDataList swaps the list without any
 * notify call, so the caller has to refresh the view itself.
 */
package com.welletix.jkysim.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysim.R;
import com.welletix.jkysim.model.IMPrescription;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.activity.LanvavioWebActivity;

import java.util.ArrayList;
import java.util.List;

public class IMPrescriptionAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<IMPrescription> dataList = new ArrayList<>();
    /**
     * When false, getItemCount reports at most one row even if the list holds more.
     */
    private boolean isExpanded;

    public IMPrescriptionAdapter(List<IMPrescription> dataList, Context context, boolean isExpanded) {
        this.dataList = dataList;
        this.context = context;
        this.isExpanded = isExpanded;

    }

    /**
     * Toggles the mode and redraws every row, so collapsing hides all rows after the first.
     */
    public void changeExpanded() {
        isExpanded = !isExpanded;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (null != context) {
            View holder = LayoutInflater.from(context).inflate(R.layout.item_im_prescription_layout, parent, false);
            return new IMPrescriptionViewVH(holder);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        if (null!=dataList) {
            // Position is bounded by getItemCount, so in collapsed mode only index 0 is ever
            // bound.
            final IMPrescription data = dataList.get(position);
            if (holder instanceof IMPrescriptionViewVH) {
                IMPrescriptionViewVH vh = (IMPrescriptionViewVH) holder;

                vh.status.setText(data.getStatus());
                vh.title.setText("用药申请" + data.getId());

                vh.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starting from an Activity needs no new-task flag; if there is no top
                        // activity, the tap does nothing.
                        Activity activity = BaseTopActivity.getTopActivity();
                        if (null!=activity) {
                            Intent intent = new Intent(activity, LanvavioWebActivity.class);
                            // The item's URL is passed under the PageToUrl key for the web screen
                            // to load.
                            intent.putExtra(LanvavioActionHandler.PageToUrl, data.getUrl());
                            activity.startActivity(intent);
                        }
                    }
                });


            }
        }

    }

    @Override
    public int getItemCount() {
        // With 3 items, collapsed mode gives 1 and expanded mode gives 3; an empty list gives 0 in
        // either mode.
        if (null == dataList) {
            return 0;
        } else {
            // Collapsed mode reports at most one row.
            return isExpanded ? dataList.size() : Math.min(1, dataList.size());
        }
    }

    public List<IMPrescription> getDataList() {
        return dataList;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * No notify call here, so the list on screen changes only after the caller refreshes it.
     */
    public void setDataList(List<IMPrescription> dataList) {
        this.dataList = dataList;
    }

    /**
     * Caches the title, status and clickable container views once, so binding does not repeat the
     * lookups.
     */
    public static class IMPrescriptionViewVH extends RecyclerView.ViewHolder {
        TextView title;
        TextView status;
        View container;

        public IMPrescriptionViewVH(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            status = (TextView) itemView.findViewById(R.id.status);
            container = itemView.findViewById(R.id.container);
        }
    }

}
