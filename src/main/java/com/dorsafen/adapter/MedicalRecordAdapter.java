/*
 * Lists the drug entries of one medication plan, with each row giving a composed drug name and the
 * dose for each time of day. The title falls back to the name when the chemical name is empty, so
 * a null chemical name does not throw here. The subtitle joins the non-zero morning, noon, evening
 * and bedtime amounts, each followed by the unit, with " | " between them.
 */
package com.dorsafen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welletix.medical_service.R;
import com.dorsafen.result.MedicalPlanListData;

import java.util.List;

public class MedicalRecordAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity> drugPlanList;
    public MedicalRecordAdapter(Context context ,List<MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity> list){
        mInflater = LayoutInflater.from(context);
        drugPlanList = list;
    }

    @Override
    public int getCount() {
        return drugPlanList.size();
    }

    @Override
    public Object getItem(int position) {
        return drugPlanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            holder = new ViewHolder();
            // A new row is inflated and its title and subtitle views are looked up once, then
            // stored as the tag for reuse.
            convertView = mInflater.inflate(R.layout.item_medical_regimen,parent,false);
            holder.medical_record_title = (TextView)convertView.findViewById(R.id.medical_record_title);
            holder.medical_record_subtitle= (TextView)convertView.findViewById(R.id.medical_record_subtitle);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity drugPlanListEntity = drugPlanList.get(position);
        //显示用药药品名
        StringBuffer buffer = new StringBuffer();
        // The name stands in when there is no chemical name. The parenthesised name is added only
        // when the chemical name is non-empty and differs from it.
        if(!TextUtils.isEmpty(drugPlanListEntity.getChemicalName()))
            buffer.append(drugPlanListEntity.getChemicalName());
        else
            buffer.append(drugPlanListEntity.getName());
        // With chemical name "A" and name "B" the title is "A(B)". With no chemical name it is
        // just "B", never "B(B)".
        if(!TextUtils.isEmpty(drugPlanListEntity.getChemicalName())&&!drugPlanListEntity.getChemicalName().equals(drugPlanListEntity.getName()))
            buffer.append("("+drugPlanListEntity.getName()+")");
        if(!TextUtils.isEmpty(drugPlanListEntity.getNorm()))
            buffer.append(" "+drugPlanListEntity.getNorm());
        holder.medical_record_title .setText(buffer.toString());
        //显示用药量以及用量单位
        StringBuffer bodysubtitle = new StringBuffer();
        // Each slot is added only when its amount is non-zero. Every slot after the morning one
        // writes the separator before its label, so the string starts with " | " when the morning
        // amount is zero.
        if(drugPlanListEntity.getBfAmount()!=0){
            bodysubtitle.append("早 ");
            bodysubtitle.append(drugPlanListEntity.getBfAmount());
            bodysubtitle.append(drugPlanListEntity.getUnit());
        }
        if(drugPlanListEntity.getLuAmount()!=0){
            bodysubtitle.append(" | 午 ");
            bodysubtitle.append(drugPlanListEntity.getLuAmount());
            bodysubtitle.append(drugPlanListEntity.getUnit());
        }
        if(drugPlanListEntity.getSuAmount()!=0){
            bodysubtitle.append(" | 晚 ");
            bodysubtitle.append(drugPlanListEntity.getSuAmount());
            bodysubtitle.append(drugPlanListEntity.getUnit());
        }
        if(drugPlanListEntity.getSlAmount()!=0){
            bodysubtitle.append(" | 睡前 ");
            bodysubtitle.append(drugPlanListEntity.getSlAmount());
            bodysubtitle.append(drugPlanListEntity.getUnit());
        }
        String sub=bodysubtitle.toString();
        // The leading separator is removed with a regex, which is why the pipe is escaped. For
        // example, morning 0, noon 2 and evening 1 with unit "mg" build " | 午 2mg | 晚 1mg", which
        // ends as "午 2mg | 晚 1mg". If all four amounts are zero, the subtitle is empty.
        if(sub.startsWith(" | ")){
            sub=sub.replaceFirst(" \\| ","");
        }
        holder.medical_record_subtitle.setText(sub);

        return convertView;
    }
    class ViewHolder{
        TextView medical_record_title;
        TextView medical_record_subtitle;
    }
}
