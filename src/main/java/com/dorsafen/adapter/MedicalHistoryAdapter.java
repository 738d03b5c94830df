/*
 * Shows past medication plans, one row each, with the plan's date range and the names of the drugs
 * it contained. The list passed to the constructor is read by position on every call. getItemId
 * returns 0 for all rows.
 */
package com.dorsafen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welletix.jkysbase.TimeUtil;
import com.welletix.medical_service.R;
import com.dorsafen.result.MedicalPlanListData;

import java.util.List;

public class MedicalHistoryAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<MedicalPlanListData.MedicationPlanListEntity> medicationPlanList;

    public MedicalHistoryAdapter(Context context, List<MedicalPlanListData.MedicationPlanListEntity> list){
        mInflater = LayoutInflater.from(context);
        medicationPlanList = list;
    }

    @Override
    public int getCount() {
        return medicationPlanList.size();
    }

    @Override
    public Object getItem(int position) {
        return medicationPlanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its two text views are looked up once, then stored as the tag
        // so recycled rows reuse them.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_medical_historys,parent,false);
            holder.history_time = (TextView) convertView.findViewById(R.id.history_time);
            holder.history_subtitle = (TextView) convertView.findViewById(R.id.history_subtitle);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        MedicalPlanListData.MedicationPlanListEntity medicationPlanListEntity = medicationPlanList.get(position);
        // The row reads the start time, then "~", then the end time. The first formatted value
        // comes from getStartTime and the second from getEndTime, whatever the local names say.
        String endtime = TimeUtil.forMatDataTime4(medicationPlanListEntity.getStartTime());
        String starttime = TimeUtil.forMatDataTime4(medicationPlanListEntity.getEndTime());
        holder.history_time.setText(endtime + "~" + starttime);
        List<MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity> drugPlanListEntities = medicationPlanListEntity.getDrugPlanList();
        StringBuffer tv = new StringBuffer();
        // Joins chemical names (the name when there is none) with "、 " and adds no separator after
        // the last one: [A, B, C] gives "A、 B、 C". An empty list leaves the text empty, and a null
        // list throws.
        for (int i = 0 ;i<drugPlanListEntities.size();i++){
            String chemicalName = drugPlanListEntities.get(i).getChemicalName();
            tv.append(TextUtils.isEmpty(chemicalName) ? drugPlanListEntities.get(i).getName() : chemicalName);
            if(i+1!=drugPlanListEntities.size()){
                tv.append("、 ");
            }
        }

        // The text is set on every bind, even when it is an empty string, so a recycled row never
        // keeps another plan's drug names.
        holder.history_subtitle.setText(tv.toString());

        return convertView;
    }
    class ViewHolder{
        TextView history_time;
        TextView history_subtitle;
    }
}
