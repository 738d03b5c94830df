/*
 * Backs a list of planned drugs, one row per entry of the list given to the constructor, with a
 * label, a numbered heading, four dose slots and a delete control. The list is stored by
 * reference, so deleting a row here also removes the entry from the caller's list. Taps on a dose
 * slot go to MedicalClickListener with MEDICALDOS and one of BF, LU, SU or SL. Tapping the title
 * stores the row index in modifyPosition and opens SearchMedicalActivity with MODIFY as its
 * "state" extra. Only that flag is sent, so a caller reads the row back through getModifyPosition.
 */
package com.dorsafen.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletix.medical_service.R;
import com.dorsafen.activity.medication.SearchMedicalActivity;
import com.dorsafen.result.MedicalPlanListData;

import java.util.List;

public class NewMedicalRegimenAdapter extends BaseAdapter implements View.OnClickListener{
    /**
     * MEDICALDOS is the type argument of every slot click. BF, LU, SU and SL (1 to 4) are the
     * state argument that tells which of the four slots was tapped.
     */
    public static final int MEDICALDOS = 1;
    /**
     * Put into the "state" extra when the title starts SearchMedicalActivity.
     */
    private int MODIFY = 3;
    public static final int BF = 1;
    public static final int LU = 2;
    public static final int SU = 3;
    public static final int SL = 4;
    /**
     * Stays -1 until a title is tapped. After that it holds the index of the row tapped most
     * recently.
     */
    private int modifyPosition=-1;
    /**模板数据*/
    private List<MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity> drugPlanList;

    private LayoutInflater mInflater;
    private Activity activity;


    /**
     * Holds the views of one inflated row and is stored as that row's tag, so a recycled row is
     * rebound without calling findViewById again.
     */
    static  class ViewHolder{
        LinearLayout delete_layout;
        LinearLayout medical_layout;
        TextView sortNumTv;
        TextView medical_name_tv;

        //4个按钮
        RelativeLayout bRl;
        RelativeLayout lRl;
        RelativeLayout suRl;
        RelativeLayout slRl;

        //4个按钮的文字内容或hint信息
        TextView bTv;
        TextView lTv;
        TextView suTv;
        TextView slTv;
    }
    private MedicalClickListener medicalClickListener;
    /**
     * Implemented by the host. It gets the tapped slot view, MEDICALDOS as type, the row's entity
     * and the slot constant (BF to SL) as state.
     */
    public interface MedicalClickListener{
        /***
         * @param type 点的哪个按钮
         * @param data 哪个数据
         * @param state 用药时段
         */
        void clickItem(View view, int type, MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity data, int state);
    }
    @Override
    public void onClick(View v) {

    }

    /**
     * The four slot listeners are created once and shared by all rows. Each one finds its row's
     * entity through the tapped view's tag, not through a captured position.
     */
    public NewMedicalRegimenAdapter(Activity context, List<MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity> drugPlanList, MedicalClickListener medicalClickListener) {
        mInflater = LayoutInflater.from(context);
        this.drugPlanList = drugPlanList;
        this.medicalClickListener = medicalClickListener;
        this.activity = context;
        bfOnClickLis = new BfOnClickLis();
        luOnClickLis = new LuOnClickLis();
        suOnClickLis = new SuOnClickLis();
        slOnClickLis = new SlOnClickLis();
    }
    @Override
    public int getCount() {
        // The row count follows the list's current size, so removing an entry and calling
        // notifyDataSetChanged shrinks the list. A null list throws here.
        return drugPlanList.size();
    }

    @Override
    public MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity getItem(int position) {
        return drugPlanList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Returns -1 if no title has been tapped since this adapter was created.
     */
    public int getModifyPosition() {
        return modifyPosition;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are inflated and their views looked up only when no recycled view is offered.
        // Otherwise the holder is taken from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_new_medication_regimen, parent, false);
            holder.delete_layout  = (LinearLayout) convertView.findViewById(R.id.delete_layout);
            holder.medical_layout = (LinearLayout) convertView.findViewById(R.id.medical_layout);

            holder.medical_name_tv = (TextView) convertView.findViewById(R.id.medical_name_tv);
            holder.sortNumTv = (TextView) convertView.findViewById(R.id.sortNumTv);

            holder.bRl = (RelativeLayout) convertView.findViewById(R.id.bRl);
            holder.lRl = (RelativeLayout) convertView.findViewById(R.id.lRl);
            holder.suRl = (RelativeLayout) convertView.findViewById(R.id.suRl);
            holder.slRl = (RelativeLayout) convertView.findViewById(R.id.slRl);

            holder.bTv = (TextView) convertView.findViewById(R.id.bTv);
            holder.lTv = (TextView) convertView.findViewById(R.id.lTv);
            holder.suTv = (TextView) convertView.findViewById(R.id.suTv);
            holder.slTv = (TextView) convertView.findViewById(R.id.slTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The delete control appears only when more than one drug is listed. With a single row it
        // is hidden, so the last drug cannot be removed from this screen.
        if (getCount() > 1) {
            //控制删除按钮的显示和隐藏
            holder.delete_layout.setVisibility(View.VISIBLE);
        } else {
            holder.delete_layout.setVisibility(View.GONE);
        }
        final MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity data = getItem(position);

        // Label is the chemical name (the name when there is no chemical name), then the name in
        // brackets when it differs, then the norm.
        // Chemical name C, name N and norm 10mg give "C(N) 10mg". When the two names are equal,
        // only "C 10mg" is shown.
        StringBuffer stringBuffer=new StringBuffer();
        if(!TextUtils.isEmpty(data.getChemicalName())){
            stringBuffer.append(data.getChemicalName());
        }else{
            stringBuffer.append(data.getName());
        }
        if(!TextUtils.isEmpty(data.getChemicalName())&&!data.getChemicalName().equals(data.getName())){
            stringBuffer.append("("+data.getName()+")");
        }
        if(!TextUtils.isEmpty(data.getNorm())){
            stringBuffer.append(" "+data.getNorm());
        }
        holder.medical_name_tv.setText(stringBuffer.toString());

        // Each slot shows its own amount but the shared unit. A zero amount shows just the unit,
        // in grey (see setText).
        setText(data.getBfAmount(), holder.bTv, data.getUnit());
        setText(data.getLuAmount(), holder.lTv, data.getUnit());
        setText(data.getSuAmount(), holder.suTv, data.getUnit());
        setText(data.getSlAmount(), holder.slTv, data.getUnit());

        // The number is position + 1, so the first row shows 1. Deleting a row renumbers the rows
        // below it when the list is rebound.
        holder.sortNumTv.setText("药品" + (position + 1));

        // Tags are set again on every bind because a recycled row may have shown another entry.
        // The shared slot listeners cast these tags back to the entity.
        holder.bRl.setTag(data);
        holder.lRl.setTag(data);
        holder.suRl.setTag(data);
        holder.slRl.setTag(data);
        holder.bRl.setOnClickListener(bfOnClickLis);
        holder.lRl.setOnClickListener(luOnClickLis);
        holder.suRl.setOnClickListener(suOnClickLis);
        holder.slRl.setOnClickListener(slOnClickLis);

//把标题位置的tag设为位置
        holder.medical_layout.setTag(position);
        // The title tag is an Integer position, not the entity, and titleListener unboxes it with
        // an int cast.
        holder.medical_layout.setOnClickListener(titleListener);
        // The delete tag is the entity itself, so the removal is by object rather than by index.
        holder.delete_layout.setTag(data);
        holder.delete_layout.setOnClickListener(deteListener);
        return convertView;
    }

    /**
     * Compares the amount with 0.0 exactly. A nonzero amount is drawn dark as the double's string,
     * a space and the unit: 0.5 with "mg" gives "0.5 mg", and 2 gives "2.0 mg". Zero shows only
     * "mg", in light grey.
     */
    void setText(final double count,TextView textView, String unit){
        if (count != 0.0) {
            //如果不为0
            textView.setTextColor(activity.getResources().getColor(R.color.text_333333));
            textView.setText(count + " "+unit);
        } else {
            textView.setTextColor(activity.getResources().getColor(R.color.health_grayCC));
            textView.setText(unit);
        }
    }
    /**
     * Records the tapped row in modifyPosition before starting the activity, because the intent
     * carries only the MODIFY state and no row data.
     */
    View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position= (int) v.getTag();
            modifyPosition=position;
            getItem(position);

            Intent mIntent = new Intent(activity,
                    SearchMedicalActivity.class);
            mIntent.putExtra("state", MODIFY);
            activity.startActivity(mIntent);

        }
    };
    /**
     * Removes the tagged entity from the shared list with List.remove(Object), which drops the
     * first element equal to it. It then calls notifyDataSetChanged so the count, numbering and
     * delete visibility are recomputed.
     */
    View.OnClickListener deteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity data= (MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity) v.getTag();
            drugPlanList.remove(data);
            NewMedicalRegimenAdapter.this.notifyDataSetChanged();
        }
    };

    private BfOnClickLis bfOnClickLis;
    /**
     * Like the other three slot listeners, it differs only in the state constant it passes, here
     * BF.
     */
    private class BfOnClickLis implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity data= (MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity) v.getTag();
            medicalClickListener.clickItem(v, MEDICALDOS, data, BF);
        }
    }

    private LuOnClickLis luOnClickLis;
    /**
     * Passes LU as state for the second slot.
     */
    private class LuOnClickLis implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity data= (MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity) v.getTag();
            medicalClickListener.clickItem(v, MEDICALDOS, data, LU);
        }
    }

    private SuOnClickLis suOnClickLis;
    /**
     * Passes SU as state for the third slot.
     */
    private class SuOnClickLis implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity data= (MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity) v.getTag();
            medicalClickListener.clickItem(v, MEDICALDOS, data, SU);
        }
    }

    private SlOnClickLis slOnClickLis;
    /**
     * Passes SL as state for the fourth slot.
     */
    private class SlOnClickLis implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity data= (MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity) v.getTag();
            medicalClickListener.clickItem(v, MEDICALDOS, data, SL);
        }
    }



}
