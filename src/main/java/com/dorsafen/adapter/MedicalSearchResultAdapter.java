/*
 * Lists medication search results through an ArrayAdapter, with each row showing a composed drug
 * name and a bottom divider that changes on the last row. The name is built the same way as in
 * MedicalIntroduceAdapter: the chemical name, then the name in parentheses when they differ, then
 * the norm after a space when it is non-empty. The layout id passed to the constructor goes to
 * ArrayAdapter, but getView inflates item_search_medicaltion.
 */
package com.dorsafen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welletix.medical_service.R;
import com.dorsafen.result.MedicationListEntity;

import java.util.List;

public class MedicalSearchResultAdapter extends ArrayAdapter<MedicationListEntity> {
    private List<MedicationListEntity> medicationList;

    public MedicalSearchResultAdapter(Context context, int layout, List<MedicationListEntity> medicationList) {
        super(context, layout, medicationList);
        this.medicationList=medicationList;
    }

    @Override
    public int getCount(){
        // The count comes from the list field rather than from ArrayAdapter, and getView reads the
        // same field, so both always agree.
        return medicationList.size();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            convertView = inflater.inflate(R.layout.item_search_medicaltion, parent,false);
            holder = new SearchViewHolder();
            holder.tvtitle = (TextView) convertView.findViewById(R.id.medical_tv_title);
            holder.medical_bottomline = convertView.findViewById(R.id.medical_bottomline);
            holder.medical_bottomline2 = convertView.findViewById(R.id.medical_bottomline2);
            convertView.setTag(holder);
        } else {
            holder = (SearchViewHolder) convertView.getTag();
        }
      MedicationListEntity medicationListEntity = medicationList.get(position);
        StringBuffer buffer=new StringBuffer();
        buffer.append(medicationListEntity.getChemicalName());
        // getChemicalName must not be null here, or equals throws.
        if (!medicationListEntity.getChemicalName().equals(medicationListEntity.getName())){
            buffer.append("("+medicationListEntity.getName()+")");
        }
        if(!TextUtils.isEmpty(medicationListEntity.getNorm()))
            buffer.append(" "+medicationListEntity.getNorm());
        holder.tvtitle.setText(buffer);
        // On the last row, medical_bottomline2 replaces medical_bottomline. Both visibilities are
        // set on every bind so that recycled rows switch correctly.
        if(position==getCount()-1){
            holder.medical_bottomline.setVisibility(View.GONE);
            holder.medical_bottomline2.setVisibility(View.VISIBLE);
        }else{
            holder.medical_bottomline.setVisibility(View.VISIBLE);
            holder.medical_bottomline2.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class SearchViewHolder {
        private View medical_bottomline;
        private View medical_bottomline2;
        public TextView tvtitle;
    }
}
