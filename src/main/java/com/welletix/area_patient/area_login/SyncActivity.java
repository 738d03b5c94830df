/*
 * Shows an in-hospital account passed in the SYNC_DATA extra and lets the user confirm syncing it.
 * Creation fills the name, phone and first record, then fetches the my-doctor result to set
 * MainActivity_pt_new.isNeedBundlePrivateDoctor. Confirm calls authorizeSyncUserData; its reply
 * triggers getUserStatus, and the status reply chooses the next screen from the diabetes type.
 * Cancel opens ChooseGenderActivity instead. Every reply passes through the weakly held
 * MedicalListenerImpl.
 */
package com.welletix.area_patient.area_login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.activity.main.MainActivity_pt_new;
import com.welletix.area_patient.entity.CollectUserInfoBean;
import com.welletix.area_patient.entity.UserInfoCollect;
import com.welletix.area_patient.entity.UserInfoStatusData;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.sailerxwalkview.event.FinishAppEvent;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.MyDoctorResult;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SyncActivity extends PTTopActivity implements View.OnClickListener {

    public static final String SYNC_DATA = "Sync_Need_Data";
    private RoundedImageView img_icon;
    private TextView name, phone_num;
    private TextView cancel, confirm;
    private TextView date, desc;

    private CollectUserInfoBean.InHospitalAccount inHospitalAccount;
    private SyncActivity.MedicalListenerImpl medicalListener;


    /**
     * Overridden with an empty body, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        EventBus.getDefault().register(this);
        // initView must come first because initEvent and initData both use the views it binds.
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    private void initData() {
        // The extra may be missing; the views then keep their layout text, but the doctor request
        // below is still sent.
        inHospitalAccount = (CollectUserInfoBean.InHospitalAccount) getIntent().getSerializableExtra(SYNC_DATA);
        if (inHospitalAccount != null) {
            name.setText(inHospitalAccount.getName() == null ? "" : inHospitalAccount.getName());
            phone_num.setText(inHospitalAccount.getMobile() == null ? "" : inHospitalAccount.getMobile());
            // Only the first record is shown; a null or empty list leaves date and desc untouched.
            if (inHospitalAccount.getRecords() != null && inHospitalAccount.getRecords().size() > 0) {
                date.setText(inHospitalAccount.getRecords().get(0).getTime() == null ? "" : inHospitalAccount.getRecords().get(0).getTime());
                desc.setText(inHospitalAccount.getRecords().get(0).getDesc() == null ? "" : inHospitalAccount.getRecords().get(0).getDesc());
            }
        }
        // Created here and reused by onClick and by the listener itself for getUserStatus, so the
        // confirm button relies on initData having run.
        medicalListener = new MedicalListenerImpl(SyncActivity.this);
        showLoadDialog();
        MedicalApiManager.getInstance().getMyDoctor(medicalListener);
    }

    private void initView() {
        img_icon = (RoundedImageView) this.findViewById(R.id.img_icon);
        name = (TextView) this.findViewById(R.id.name);
        phone_num = (TextView) this.findViewById(R.id.phone_num);
        cancel = (TextView) this.findViewById(R.id.cancel);
        confirm = (TextView) this.findViewById(R.id.confirm);
        date = (TextView) this.findViewById(R.id.date);
        desc = (TextView) this.findViewById(R.id.desc);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                Intent intent = new Intent(this, ChooseGenderActivity.class);
                startActivity(intent);
                break;
            case R.id.confirm:
                showLoadDialog();
                MedicalApiManager.getInstance().authorizeSyncUserData(medicalListener);
                break;
        }
    }

    /**
     * Chains the sync flow: the sync reply triggers getUserStatus through the activity's same
     * listener, and the status reply chooses the next screen. Errors only hide the dialog.
     */
    static class MedicalListenerImpl implements GWResponseListener {
        private WeakReference<SyncActivity> activityWR;

        public MedicalListenerImpl(SyncActivity activity) {
            activityWR = new WeakReference<SyncActivity>(activity);
        }

        @Override
        public void errorResult(Serializable result, String action, int page, int count) {
            if (activityWR != null && activityWR.get() != null) {
                SyncActivity activity = activityWR.get();
                activity.hideLoadDialog();
            }
        }

        @Override
        public void successResult(Serializable result, String action, int page, int count) {
            if (activityWR != null && activityWR.get() != null) {
                SyncActivity activity = activityWR.get();
                activity.hideLoadDialog();
                if ("api/medication/1.0/md_medical_my_doctor".equals(action)) {
                    if (result instanceof MyDoctorResult) {
                        MainActivity_pt_new.isNeedBundlePrivateDoctor = ((MyDoctorResult) result).isPrivateConsultant();
                    }
                } else if ("api/hospital/1.0/md_syncUserData".equals(action)) {
                    // The sync reply's content is not inspected; any success for this action moves
                    // on to fetching the user status.
                    MedicalApiManager.getInstance().getUserStatus(activity.medicalListener);
                } else if ("api/user/1.0/md_userStatus".equals(action)) {
                    if (result instanceof UserInfoStatusData) {
                        UserInfoStatusData userInfoStatusData = (UserInfoStatusData) result;
                        if (userInfoStatusData.getDiabetesType() != null) {
                            // Types 0, 3, 6, 7, 8 and 9 open SyncDiabetesTypeActivity with the
                            // type carried over; 1, 2, 4 and 5 open the main screen; any other
                            // value starts nothing.
                            switch (userInfoStatusData.getDiabetesType()) {
                                case 0:
                                case 3:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                    Intent intent = new Intent(activity, SyncDiabetesTypeActivity.class);
                                    UserInfoCollect userInfoCollect = new UserInfoCollect();
                                    // A sex of 0 becomes 1 before being passed on: status sex 0
                                    // gives 1, while sex 2 stays 2.
                                    userInfoCollect.setSex(userInfoStatusData.getSex() != 0 ? userInfoStatusData.getSex() : 1);
                                    userInfoCollect.setDiabetesType(userInfoStatusData.getDiabetesType());
                                    intent.putExtra("info", userInfoCollect);
                                    activity.startActivity(intent);
                                    break;
                                case 1:
                                case 2:
                                case 4:
                                case 5:
                                    activity.startActivity(new Intent(activity, MainActivity_pt_new.class));
                                    break;
                            }
                        } else {
                            // With no diabetes type, the user still goes to
                            // SyncDiabetesTypeActivity, carrying only the sex.
                            Intent intent = new Intent(activity, SyncDiabetesTypeActivity.class);
                            UserInfoCollect userInfoCollect = new UserInfoCollect();
                            userInfoCollect.setSex(userInfoStatusData.getSex() != 0 ? userInfoStatusData.getSex() : 1);
                            intent.putExtra("info", userInfoCollect);
                            activity.startActivity(intent);
                        }
                    } else {
                        // When the reply is not a UserInfoStatusData, the sex defaults to 1.
                        Intent intent = new Intent(activity, SyncDiabetesTypeActivity.class);
                        UserInfoCollect userInfoCollect = new UserInfoCollect();
                        userInfoCollect.setSex(1);
                        intent.putExtra("info", userInfoCollect);
                        activity.startActivity(intent);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishAppEvent finishAppEvent) {
        finish();
    }
}
