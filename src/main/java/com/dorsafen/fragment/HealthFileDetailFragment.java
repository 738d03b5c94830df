/*
 * Shows the user's health record as a header with name, a summary line and avatar, plus a grid of
 * record entries that open the matching screens. Once the view exists the fragment asks the host
 * activity to request the base record. setHealthBaseData is the public entry that takes the record
 * and derives diabetesType. It then rebuilds the grid, with 9 cells when a type is present and 5
 * without, and fills the header. The grid adapter turns each cell index into a title, icon and
 * click target, and its choices depend on diabetesType and the record's preStatus. The grid stays
 * empty until setHealthBaseData runs.
 */
package com.dorsafen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
import com.welletix.adapter.MyBaseAdapter;
import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkyscommon.MedicalServiceUtils;
import com.welletix.jkyslog.LogController;
import com.welletix.medical_service.R;
import com.welletix.model.PTMyInfoPOJO;
import com.dorsafen.activity.diagnose.gestation.GestationNoteBloodPressureActivity;
import com.dorsafen.activity.diagnose.gestation.GestationNoteWeightActivity;
import com.dorsafen.activity.healthfile.BabyInfoActivity;
import com.dorsafen.activity.healthfile.GestationHealthfileInfoActivity;
import com.dorsafen.activity.healthfile.HealthFileBaseInfoActivity;
import com.dorsafen.activity.healthfile.HealthFileHomeActivty;
import com.dorsafen.activity.healthfile.MedicalInfoCRUDActivity;
import com.dorsafen.result.HealthFileBaseData;
import com.dorsafen.tool.FlutterUtil;
import com.dorsafen.tool.MedicalServiceRouterUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixrelor.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康档案
 */

public class HealthFileDetailFragment extends BaseFragment {

    /**
     * Last record passed to setHealthBaseData; read by cells 7 and 8 and passed as an extra to
     * their screens.
     */
    private HealthFileBaseData healthfiledata;

    private GridView gridView;
    private HealthFlieDetailAdapter healthFlieDetailAdapter;
    private RoundedImageView ivAvtar;
    private TextView tvName;
    private TextView tVDes;
    private RelativeLayout headLayout;
    /**
     * Diabetes type code, or "" when the record has none. Empty means "no type": a 5-cell grid, no
     * header click, and heart rate and surgery in cells 3 and 4.
     */
    private String diabetesType;
    private ImageView healthfile_detail_go;
    /**
     * Cell indices fed to the grid adapter; the index alone picks each cell's content.
     */
    private List<Integer> stringList = new ArrayList<>();
    /**
     * Record kinds passed to MedicalInfoCRUDActivity, indexed by cell: cell 0 maps to 1001 and
     * cell 5 to 1006.
     */
    private final int[] STATES = {1001, 1002, 1003, 1004, 1005, 1006};

    private void initView(View view) {
        gridView = (GridView) view.findViewById(R.id.healthfile_detail_middle);
        headLayout = (RelativeLayout) view.findViewById(R.id.healthfile_detail_user);
        // The header opens the base info screen only when a diabetes type is known.
        headLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(diabetesType)) {
                    Intent intent = new Intent(getActivity(), HealthFileBaseInfoActivity.class);
                    intent.putExtra("diabetesType", diabetesType);
                    startActivity(intent);
                }
            }
        });

        // The adapter outlives the view, so it is created only once and then attached to each new
        // GridView.
        if (healthFlieDetailAdapter == null) {
            healthFlieDetailAdapter = new HealthFlieDetailAdapter();
        }
        gridView.setAdapter(healthFlieDetailAdapter);

        tvName = (TextView) view.findViewById(R.id.healthfile_detail_name);
        tVDes = (TextView) view.findViewById(R.id.healthfile_detail_info);
        ivAvtar = (RoundedImageView) view.findViewById(R.id.healthfile_detail_img);
        healthfile_detail_go = (ImageView) view.findViewById(R.id.healthfile_detail_go);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_healthfile_detail, null);
        return view;
    }

    /**
     * When the fragment is shown again the name is reloaded by the same rule as in onViewCreated:
     * the name, or the nickname if the name is empty. Failures only print a stack trace.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                PTMyInfoPOJO myInfo = MedicalServiceRouterUtil.getMyinfo();
                tvName.setText(myInfo.getMyinfo().getName());
                if (TextUtils.isEmpty(myInfo.getMyinfo().getName())) {
                    tvName.setText(myInfo.getMyinfo().getNickname());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first so the header views exist before the name is written. The host,
        // which must be a HealthFileHomeActivty, is then asked to request the base record.
        initView(view);
        ((HealthFileHomeActivty) getActivity()).requestHealthFileBaseData();
        // If the user info is missing, the exception is only printed and the name stays blank.
        try {
            PTMyInfoPOJO myInfo = MedicalServiceRouterUtil.getMyinfo();
            tvName.setText(myInfo.getMyinfo().getName());
            if (TextUtils.isEmpty(myInfo.getMyinfo().getName())) {
                tvName.setText(myInfo.getMyinfo().getNickname());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Rebuilds the grid and header from a fetched record. healthfiledata is used after the try
     * blocks as well, so a null record is not handled.
     */
    public void setHealthBaseData(HealthFileBaseData healthfiledata) {

        this.healthfiledata = healthfiledata;

        // A missing type object throws here, and diabetesType becomes "".
        try {
            diabetesType = healthfiledata.getDiabetesType().getCode();
        } catch (Exception e) {
            diabetesType = "";
        }

        healthFlieDetailAdapter.cleanList();
        // The index list is emptied before refilling so a repeated call does not duplicate cells.
        stringList.clear();
        // With a type the grid has cells 0 to 8 and shows the arrow; without one it has cells 0 to
        // 4 and hides the arrow.
        if (!TextUtils.isEmpty(diabetesType)) {
            for (int i = 0; i < 9; i++) {
                stringList.add(i);
            }
            healthfile_detail_go.setVisibility(View.VISIBLE);
        } else {
            for (int i = 0; i < 5; i++) {
                stringList.add(i);
            }
            healthfile_detail_go.setVisibility(View.GONE);
        }

        healthFlieDetailAdapter.addList(stringList);


        // One 365-day year in milliseconds, 31,536,000,000. The 60L keeps the product in long,
        // because it exceeds the int range.
        long t = 60L * 60 * 24 * 1000 * 365;

        long currentTime = TimeUtil.getCurrentTime();

        // This local list shadows the field of the same name and collects the parts of the summary
        // line.
        List<String> stringList = new ArrayList<>();
        try {
            if (healthfiledata.getBirthday() != null) {
                // Age is truncated to whole years, so a birthday 30.5 years back gives "30岁". An
                // exception anywhere in this try skips the remaining parts but keeps those already
                // added.
                stringList.add((int) ((currentTime - healthfiledata.getBirthday()) / t) + "岁");
            }

            if (healthfiledata.getDiabetesType() != null) {

                stringList.add(healthfiledata.getDiabetesType().getText() == null ? "" : healthfiledata.getDiabetesType().getText());


                // Years since diagnosis are added only for non-gestation types and when a
                // confirmed time is set; 2.9 years gives "糖龄2年".
                if (!MedicalServiceUtils.isGestationType(healthfiledata.getDiabetesType().getCode())) {
                    if (healthfiledata.getConfirmedTime() != 0) {
                        stringList.add("糖龄" + ((currentTime - healthfiledata.getConfirmedTime()) / t) + "年");
                    }
                }
            } else {
                // Without a type object the user's disease type name is used instead.
                stringList.add(healthfiledata.getUserDisease().getTypeName());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Parts are joined with " | " and no trailing separator: three parts give "A | B | C", one
        // part gives itself, and none gives "".
        String s = "";
        for (int i = 0; i < stringList.size(); i++) {
            s += stringList.get(i);
            if (i != stringList.size() - 1) {
                s += " | ";
            }

        }
        tVDes.setText(s);
        // The avatar uses the static-host prefix plus a relative path, and the default avatar when
        // there is no path.
        if (!TextUtils.isEmpty(healthfiledata.getImgUrl())) {
            OpenActionUtil.loadImage(this, "http://static.health-app.example" + healthfiledata.getImgUrl(), ivAvtar, R.drawable.social_new_avatar);
        }else{
            ivAvtar.setImageResource(R.drawable.social_new_avatar);
        }
        if (healthFlieDetailAdapter != null) {
            healthFlieDetailAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Maps each grid index to a title, icon and click action. Results depend on diabetesType and
     * healthfiledata at bind and click time.
     */
    private class HealthFlieDetailAdapter extends MyBaseAdapter<Integer> {

        @Override
        public int getContentView() {
            return R.layout.healthfile_detail_item;
        }

        @Override
        public void initView(View convertView, final int position, ViewGroup parent) {

            final int i = getItem(position);
            TextView tv = (TextView) getView(convertView, R.id.healthfile_detail_item_title);
            ImageView img = (ImageView) getView(convertView, R.id.healthfile_detail_item_img);
            LinearLayout ll = (LinearLayout) getView(convertView, R.id.healthfile_detail_item);

            // Cells 0 to 2 are the same for both grid sizes; cells 3 and 4 change meaning with
            // diabetesType.
            switch (i) {
                case 0:
                    tv.setText("血压");
                    img.setImageResource(R.drawable.bloodpressure_detail);
                    break;
                case 1:
                    tv.setText("血脂");
                    img.setImageResource(R.drawable.bloodfat_detail);
                    break;
                case 2:
                    tv.setText("体重");
                    img.setImageResource(R.drawable.body_weight_detail);
                    break;
                case 3:
                    if (!TextUtils.isEmpty(diabetesType)) {//非正常人
                        tv.setText("腰臀围");
                        img.setImageResource(R.drawable.waisthip_detail);
                    } else {
                        tv.setText("心率");
                        img.setImageResource(R.drawable.heart_rate);
                    }
                    break;
                case 4:
                    if (!TextUtils.isEmpty(diabetesType)) {
                        tv.setText("肾功能");
                        img.setImageResource(R.drawable.kidney_detail);
                    } else {
                        tv.setText("手术情况");
                        img.setImageResource(R.drawable.operation_detail);
                    }
                    break;
                // Cells 5 and 6 exist only in the 9-cell grid, which requires a type.
                case 5:
                    tv.setText("糖化血红蛋白");
                    img.setImageResource(R.drawable.hba1c_detail);
                    break;
                case 6:
                    tv.setText("手术情况");
                    img.setImageResource(R.drawable.operation_detail);
                    break;
                // Pregnancy info appears only when preStatus is set and is not 2. When preStatus
                // is null or 2 the blanked cell falls into case 8, whose else branch blanks it
                // again and breaks. With no record it falls on to default.
                case 7:
                    if (healthfiledata != null) {

                        // Equality is tested from a boxed constant, so a null preStatus is
                        // compared without unboxing.
                        if (healthfiledata.getPreStatus() == null || new Integer(2).equals(healthfiledata.getPreStatus())) {
                            tv.setText("");
                            img.setImageDrawable(null);
                            ll.setOnClickListener(null);
                        } else {
                            tv.setText("妊娠健康信息");
                            img.setImageResource(R.drawable.healthy_icon_women);
                            ll.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent toPregDetail = new Intent(context, GestationHealthfileInfoActivity.class);
                                    toPregDetail.putExtra("HealthFileBaseData", healthfiledata);
                                    startActivity(toPregDetail);
                                }
                            });
                            break;
                        }
                    }
                // Newborn info appears only when preStatus equals 1; any other value leaves the
                // cell blank with no click action.
                case 8:
                    if (healthfiledata != null) {

                        if (new Integer(1).equals(healthfiledata.getPreStatus())) {
                            tv.setText("新生儿信息");
                            img.setImageResource(R.drawable.healthy_icon_baby);
                            ll.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent toDelivery = new Intent(context, BabyInfoActivity.class);
                                    toDelivery.putExtra("HealthFileBaseData", healthfiledata);
                                    startActivity(toDelivery);
                                }
                            });
                            break;
                        } else {
                            tv.setText("");
                            img.setImageDrawable(null);
                            ll.setOnClickListener(null);
                            break;
                        }
                    }
                // Reached for indices above 8 and for cells 7 and 8 when there is no record.
                default:
                    tv.setText("");
                    break;
            }
            // Cells 7 and 8 set their own click action in the switch, so only cells 0 to 6 get
            // this shared listener. It reads diabetesType when tapped, not when bound.
            if (i < 7) {
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(diabetesType)) {
                            // With a type, cells 0 to 5 open a record screen and cell 6 opens the
                            // surgery list.
                            if (i < 6) {
                                Intent intent = new Intent();
                                // Gestation types send blood pressure (cell 0) and weight (cell 2)
                                // to dedicated screens, and every other cell goes to the generic
                                // record screen.
                                if(MedicalServiceUtils.isGestationType(diabetesType)&&i==0) {
                                    intent.setClass(getActivity(), GestationNoteBloodPressureActivity.class);
                                }else if(MedicalServiceUtils.isGestationType(diabetesType)&&i==2){
                                    intent.setClass(getActivity(), GestationNoteWeightActivity.class);
                                }else {
                                    intent.setClass(getActivity(), MedicalInfoCRUDActivity.class);
                                    // The cell picks its record kind, so cell 3 passes 1004. Here
                                    // i is below 6, so the index stays within STATES.
                                    intent.putExtra("type", STATES[i]);
                                    intent.putExtra("iscreate", true);
                                }
                                // If the target screen is already in the task, the screens above
                                // it are closed and it is reused instead of stacking a second
                                // copy.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if (i == 6) {
                                try {
                                    // The surgery list is looked up by class name at run time; if
                                    // the class is absent, the tap only prints the stack trace.
                                    Intent intent = new Intent(getActivity(), Class.forName("com.welletix.area_patient.area_opration.OperationListActivity"));
                                    startActivity(intent);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }

                            }
                        } else {
                            // Without a type only cells 0 to 4 exist: 0 to 2 open record screens,
                            // 3 opens heart rate, and 4 opens the surgery list.
                            if (i < 3) {
                                Intent intent = new Intent();
                                if(MedicalServiceUtils.isGestationType(diabetesType)&&i==0) {
                                    intent.setClass(getActivity(), GestationNoteBloodPressureActivity.class);
                                }else if(MedicalServiceUtils.isGestationType(diabetesType)&&i==2){
                                    intent.setClass(getActivity(), GestationNoteWeightActivity.class);
                                }else {
                                    intent.setClass(getActivity(), MedicalInfoCRUDActivity.class);
                                    intent.putExtra("type", STATES[i]);
                                    intent.putExtra("iscreate", true);
                                }
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if (i == 3) {
                                // The tap is logged under a fixed event name before the heart rate
                                // page is opened through FlutterUtil.
                                LogController.insertLog("event-healthrecord-heartrate");
                                FlutterUtil.heartRatePage(getActivity());
                            } else if (i == 4) {
                                try {
                                    Intent intent = new Intent(getActivity(), Class.forName("com.welletix.area_patient.area_opration.OperationListActivity"));
                                    startActivity(intent);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                });
            }


        }
    }





}
