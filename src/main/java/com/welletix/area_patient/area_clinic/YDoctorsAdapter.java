/*
 * Renders Consultant records as rows of a RecyclerView for the doctor search screen. Rows read
 * from the public consultants list, which callers fill by direct assignment, by setData to replace
 * it or by addData to append to it; both methods end with a full notifyDataSetChanged. Binding a
 * row first adds status tags to the Consultant itself, then formats the price and fills the tag
 * flow layout through DoctorTagAdapter. It then loads the avatar and wires a click that opens
 * DoctorDetailActivity with that doctor's conId, name and privateConsultant flag.
 */
package com.welletix.area_patient.area_clinic;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.action.OpenActionUtil;
import com.welletix.model.Consultant;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class YDoctorsAdapter extends RecyclerView.Adapter {
    /**
     * SearchDoctorActivity assigns this field directly for the first page, and setData later swaps
     * in a new list reference rather than copying the list.
     */
    public ArrayList<Consultant> consultants = new ArrayList<>();
    Activity context;
    public YDoctorsAdapter(Activity context) {
        this.context=context;
    }

    /**
     * Appends to whichever list is currently held, so after setData the new page is added to the
     * very list that was passed in.
     */
    public void addData(ArrayList<Consultant> consultants) {
        this.consultants.addAll(consultants);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return consultants.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position1) {
        YDoctorVH vh = (YDoctorVH)holder;
        Consultant consultant = consultants.get(position1);
        int position=position1;
        // Tags are stored on the Consultant, so a missing list is replaced with an empty one
        // before status tags are added to it.
        if (consultant.getTags() == null) {
            consultant.setTags(new ArrayList<String>());
        }
        // Each status tag is inserted only if it is absent, so rebinding never duplicates it.
        // Because each insert goes to index 0, a doctor with all three flags ends up with 互联网医院,
        // 住院责任医生 and 私人医生 in that order ahead of the server tags.
        if (consultant.isPrivateConsultant() && !consultant.getTags().contains("私人医生")) {
            consultant.getTags().add(0, "私人医生");
        }
        if (consultant.isDutyDoctor() && !consultant.getTags().contains("住院责任医生")) {
            consultant.getTags().add(0, "住院责任医生");
        }
        if (consultant.getCanPrescribe() == 1 && !consultant.getTags().contains("互联网医院")) {
            consultant.getTags().add(0, "互联网医院");
        }
        // Price is divided by 100 and rounded to two places. For example, 1250 gives 12.5 and the
        // text "12.5", while 1200 gives 12.0, printed as "12.0", and removing ".0" leaves "12".
        float a = consultant.getPrice() / 100f;
        BigDecimal b = new BigDecimal(a);
        float f = b.setScale(2, RoundingMode.HALF_UP).floatValue();
        String chargePrice = "";
        chargePrice += f;
        // drop trailing zeros from the formatted price
        if (chargePrice.endsWith(".0")) {
            chargePrice = chargePrice.replace(".0", "");
        } else if (chargePrice.endsWith(".00")) {
            chargePrice = chargePrice.replace(".00", "");
        }
        // After the suffix removal, a trailing zero that still follows the decimal point is also
        // cut off.
        if (chargePrice.endsWith("0") && chargePrice.contains(".")) {
            chargePrice = chargePrice.substring(0, chargePrice.length() - 1);
        }
        vh.tvPrice.setText(consultant.getCoin() + "云币/次(价值¥" + chargePrice + ")");
        // 医生标签列表
        if (consultant.getTags() != null && consultant.getTags().size() >0) {
            vh.tagFlowLayout.setVisibility(View.VISIBLE);
            DoctorTagAdapter doctorTagAdapter = new DoctorTagAdapter(context, consultant.getTags());
            // A new tag adapter is set only when the current one is missing or empty, has a
            // different count, or differs at some index. Identical tags keep the existing adapter
            // and its views.
            if(vh.tagFlowLayout.getAdapter()==null||vh.tagFlowLayout.getAdapter().getCount()<=0){
                vh.tagFlowLayout.setAdapter(doctorTagAdapter);
            }else {
                if(vh.tagFlowLayout.getAdapter().getCount()==consultant.getTags().size()){
                    for (int i=0;i<consultant.getTags().size();i++){
                        if(!consultant.getTags().get(i).equals(vh.tagFlowLayout.getAdapter().getItem(i))){
                            vh.tagFlowLayout.setAdapter(doctorTagAdapter);
                            break;
                        }
                    }
                }else {
                    vh.tagFlowLayout.setAdapter(doctorTagAdapter);
                }
            }
        } else {
            vh.tagFlowLayout.setVisibility(View.GONE);
            // An empty adapter is installed for a doctor without tags, so when this holder is
            // reused its count of 0 forces the next bind to set a fresh adapter.
            vh.tagFlowLayout.setAdapter(new TagAdapter<String>(new ArrayList<String>()) {

                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    return null;
                }

                @Override
                public int getCount() {
                    return 0;
                }
            });
        }
        // 加载显示医生头像
        if (!TextUtils.isEmpty(consultant.getAvatar())) {
            String avatarUrl = "http://static-image.example" + consultant.getAvatar();
            OpenActionUtil.loadImage(context, avatarUrl, vh.imgHeadIcon, R.drawable.social_new_avatar);
        }else{
            vh.imgHeadIcon.setImageResource(R.drawable.social_new_avatar);
        }

        vh.tvJobTitle.setVisibility(TextUtils.isEmpty(consultant.getJobTitle()) ? View.GONE : View.VISIBLE);
        vh.tvJobTitle.setText(TextUtils.isEmpty(consultant.getJobTitle()) ? ""
                : consultant.getJobTitle());

        // Hospital and department are joined with a single space, and either part may be missing;
        // with only a department present, the text starts with that space.
        String hospitalStr = "";
        hospitalStr = hospitalStr + (TextUtils.isEmpty(consultant.getHospital()) ? "" : consultant.getHospital());
        hospitalStr = hospitalStr + (TextUtils.isEmpty(consultant.getDepartment()) ? "" : " " + consultant.getDepartment());
        vh.tvHospital.setText(hospitalStr);
        vh.tvExpertise.setText(consultant.getshowSpecialties());
        vh.tvName.setText(consultant.getName());
        // The listener captures this bind's position and looks up the consultant again at click
        // time, passing conId, name and privateConsultant to DoctorDetailActivity.
        vh.rlt.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Consultant consultant = consultants.get(position);
                long conId = consultant.getConId();
                String name = consultant.getName();
                boolean pc = consultant.isPrivateConsultant();
                Intent startIntent = new Intent(context, DoctorDetailActivity.class);
                startIntent.putExtra("conId", conId);
                startIntent.putExtra("name", name);
                startIntent.putExtra("privateConsultant", pc);
                context.startActivity(startIntent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new YDoctorVH(LayoutInflater.from(context).inflate(R.layout.item_list_dorctors, parent, false));
    }

    public void setData(ArrayList<Consultant> data){
        this.consultants=data;
        notifyDataSetChanged();
    }

    public static class YDoctorVH extends RecyclerView.ViewHolder{
        ImageView imgHeadIcon;
        TextView tvName;
        TextView tvJobTitle;
        TextView tvHospital;
        TextView tvExpertise;
        TextView tvPrice;
        TagFlowLayout tagFlowLayout;
        View rlt;
        public YDoctorVH(View itemView) {
            super(itemView);
            imgHeadIcon=(ImageView)itemView.findViewById(R.id.img_headicon);
            tvName=(TextView)itemView.findViewById(R.id.tv_name);;
            tvJobTitle=(TextView)itemView.findViewById(R.id.tv_job_title);
            tvHospital=(TextView)itemView.findViewById(R.id.tv_hospital);
            rlt=itemView.findViewById(R.id.rlt);
            rlt=itemView.findViewById(R.id.rlt);
            tvExpertise=(TextView)itemView.findViewById(R.id.tv_doctor_expertise);
            tagFlowLayout=(TagFlowLayout)itemView.findViewById(R.id.tag_doctors);
            tvPrice=(TextView)itemView.findViewById(R.id.tv_price);
        }
    }

    /**
     * Builds one TextView per tag, with isBig choosing the larger layout. The three status tags
     * each get their own background with white text, while any other tag uses a common background
     * and a different text colour.
     */
    public static class DoctorTagAdapter extends TagAdapter<String> {
        Activity context;
        Boolean isBig = false;

        /**
         * Defaults to the normal-size tag layout.
         */
        public DoctorTagAdapter(Activity context, List<String> datas) {
            this(context, datas, false);
        }

        public DoctorTagAdapter(Activity context, List<String> datas, boolean isBig) {
            super(datas);
            this.context = context;
            this.isBig = isBig;
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            TextView tv;
            if (isBig) {
                tv = (TextView) LayoutInflater.from(context).inflate(R.layout.textview_tag_big,
                        parent, false);
            } else {
                tv = (TextView) LayoutInflater.from(context).inflate(R.layout.textview_tag,
                        parent, false);
            }
            tv.setText(s);
            if ("互联网医院".equals(s)) {
                tv.setBackgroundResource(R.drawable.online_prescript_right_tag_bg);
                tv.setTextColor(0xffffffff);
            } else if ("私人医生".equals(s)) {
                tv.setBackgroundResource(R.drawable.private_doctor_tag_bg);
                tv.setTextColor(0xffffffff);
            }else if ("住院责任医生".equals(s)) {
                tv.setBackgroundResource(R.drawable.inpatient_responsibility_doctor_tag_bg);
                tv.setTextColor(0xffffffff);
            } else {
                tv.setBackgroundResource(R.drawable.normal_doctor_tag_bg);
                tv.setTextColor(0xfffcae53);
            }
            return tv;
        }

    }
}
