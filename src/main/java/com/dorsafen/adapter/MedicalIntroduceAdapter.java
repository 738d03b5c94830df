/*
 * Lists medications, with each row showing a composed name, an icon chosen by status, and a
 * divider that differs on the last row. The name is the chemical name, then the name in
 * parentheses when the two differ, then the norm after a space when the norm is non-empty. The
 * list passed to the constructor is read by position on every call.
 */
package com.dorsafen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.medical_service.R;
import com.dorsafen.result.MedicationListEntity;

import java.util.List;

public class MedicalIntroduceAdapter extends BaseAdapter{

    private List<MedicationListEntity> medicationList;
    private LayoutInflater mInflater;
    private Context context;
    public MedicalIntroduceAdapter(Context context ,List<MedicationListEntity> medicationList){
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.medicationList = medicationList;
    }

    @Override
    public int getCount() {
        return medicationList.size();
    }

    @Override
    public Object getItem(int position) {
        return medicationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            // A new row is inflated and its views, including both divider lines, are looked up
            // once and kept in the tag.
            convertView = mInflater.inflate(R.layout.item_my_medical, parent, false);
            holder.medical_iv = (ImageView)convertView.findViewById(R.id.medical_iv);
            holder.medical_name_tv = (TextView)convertView.findViewById(R.id.medical_name_tv);
            holder.line1 = convertView.findViewById(R.id.line1);
            holder.line2 = convertView.findViewById(R.id.line2);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        MedicationListEntity medicationListEntity = medicationList.get(position);
        StringBuffer buffer=new StringBuffer();
        buffer.append(medicationListEntity.getChemicalName());
        // getChemicalName must not be null here, or equals throws. With chemical name "A", name
        // "B" and norm "10mg" the text is "A(B) 10mg". With name "A" it is "A 10mg".
        if (!medicationListEntity.getChemicalName().equals(medicationListEntity.getName())){
            buffer.append("("+medicationListEntity.getName()+")");
        }
        if(!TextUtils.isEmpty(medicationListEntity.getNorm()))
            buffer.append(" "+medicationListEntity.getNorm());
        holder.medical_name_tv.setText(buffer.toString());
        // Status 1 selects the insulin icon, and every other status selects the general medication
        // icon.
        if(medicationListEntity.getStatus()==1){
            holder.medical_iv.setImageResource(R.drawable.search_insulin_icon);
        }else{
            holder.medical_iv.setImageResource(R.drawable.search_medical_icon);
        }
        // The last row shows line2 and hides line1, and all other rows do the opposite. Both lines
        // are set on every bind so that recycled rows change correctly when the list grows or
        // shrinks.
        if(getCount()-1==position){
            holder.line2.setVisibility(View.VISIBLE);
            holder.line1.setVisibility(View.GONE);
        }else{
            holder.line2.setVisibility(View.GONE);
            holder.line1.setVisibility(View.VISIBLE);
        }

        return convertView;

    }
    class ViewHolder{
        TextView medical_name_tv;
        ImageView medical_iv;
        View line1,line2;
    }
}
