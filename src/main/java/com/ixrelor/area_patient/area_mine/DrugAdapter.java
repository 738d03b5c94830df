/*
 * Shows a list of Diabetes.Drug as one padded TextView per row with the drug's name. A null list
 * is swapped for an empty one in the constructor and in setDrugs, so getCount never meets null.
 * setDrugs also tells the list view to redraw.
 */
package com.ixrelor.area_patient.area_mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrelor.area_patient.entity.Diabetes;

import java.util.ArrayList;
import java.util.List;

/**
 * The drug list to choose from: one row with each drug's name.
 */
public class DrugAdapter extends BaseAdapter {
    private final Context context;
    private List<Diabetes.Drug> drugs;

    public DrugAdapter(Context context, List<Diabetes.Drug> drugs) {
        this.context = context;
        // The caller's list is held as it is, so changes to it show after the next
        // notifyDataSetChanged.
        this.drugs = drugs == null ? new ArrayList<Diabetes.Drug>() : drugs;
    }

    public void setDrugs(List<Diabetes.Drug> drugs) {
        this.drugs = drugs == null ? new ArrayList<Diabetes.Drug>() : drugs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return drugs.size();
    }

    @Override
    public Object getItem(int position) {
        return drugs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView only when it is a TextView, the only kind of view this adapter makes.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setPadding(30, 30, 30, 30);
        view.setText(drugs.get(position).getName());
        return view;
    }
}
