/*
 * Shows the hospital records found for a patient and, on confirmation, binds the patient to the
 * hospital with the lookup mode chosen on the earlier screen. onCreate finds the views, reads the
 * search inputs, records and mode from the Intent, and asks for the user's doctor info. Replies
 * from both network calls come back through one weakly held listener, which tells them apart by
 * endpoint name. A successful bind posts sync-finished and refresh events and closes the screen.
 * With no records, only cancel, rewrite and close are wired up.
 */
package com.welletix.area_patient.area_login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.area_patient.entity.ListHospitalRecordsResult;
import com.welletix.event.IsNeedBundlePrivateDoctor;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.dorsafen.event.RefreshSugarEvent;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.MyDoctorResult;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * syncMode is not declared here; initData fills it from the Intent and onClick uses it to pick the
 * bind call.
 */
public class AuthorizeSyncActivity extends SyncBaseActivity implements View.OnClickListener {

    private TextView nameTV;
    private TextView titleTV;
    private ListView lv;
    private TextView result_none_tv;
    private ScrollView scrollView;
    private TextView cancelTV;
    private TextView rewriteTV;
    private TextView user_mobileTV;
    private TextView inpatient_numTV;
    private TextView next_stepTV;
    private LinearLayout ll_none_result;
    private String hospitalCode;
    private long wardId;
    private HistoryAdapter adapter;
    private List<ListHospitalRecordsResult.HospitalDetail> records;
    private long hospitalId;
    private long departmentId;
    private String bedNumber;
    private String name;
    private String idCard;
    private String mobile;
    private TextView tipsTV;
    /**
     * One listener serves both getMyDoctor and the bind calls, so it must exist before either
     * request is sent.
     */
    private MedicalListenerImpl lis;
    //是否是私人医生
    private boolean isPrivateConsultant;

    @Override
    public void onClick(View v) {

        // next_step only has this listener when records exist, and cancel/rewrite only when none
        // do. Close is always wired.
        switch (v.getId()) {
            case R.id.close:
                EventBus.getDefault().post(new SyncFinishEvent());
                finish();
                break;

            // Cancel does the same as close: it posts SyncFinishEvent so subscribers end the sync
            // flow, then finishes.
            case R.id.cancel:
                EventBus.getDefault().post(new SyncFinishEvent());
                finish();
                break;

            // Rewrite only finishes this screen and posts no SyncFinishEvent, so the screen below
            // stays open for new input.
            case R.id.rewrite:
                finish();
                break;

            case R.id.next_step:
                // The dialog is hidden by MedicalListenerImpl in both the success and the error
                // callback.
                showLoadDialog();
                if (syncMode == 2) {
                    MedicalApiManager.getInstance().bindUserAndHosptialRelationV20ByPhone(lis, mobile);

                } else if (syncMode == 4) {
                    MedicalApiManager.getInstance().bindUserAndHosptialRelationV20ByUserNameAndHCode(lis, name, hospitalCode);

                } else if (syncMode == 3) {
                    MedicalApiManager.getInstance().bindUserAndHosptialRelationV20ByIDCard(lis, idCard);

                } else if (syncMode == 1) {
                    // QR mode sends either a department or a ward, passing 0 for the other. A
                    // positive departmentId takes priority over wardId.
                    if (departmentId > 0) {
                        MedicalApiManager.getInstance().bindUserAndHosptialRelationV20ByQrCode(lis, hospitalId, departmentId, 0, bedNumber, name);
                    } else if (wardId > 0) {
                        MedicalApiManager.getInstance().bindUserAndHosptialRelationV20ByQrCode(lis, hospitalId, 0, wardId, bedNumber, name);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        nameTV = (TextView) findViewById(R.id.name);
        titleTV = (TextView) findViewById(R.id.title);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        result_none_tv = (TextView) findViewById(R.id.result_none_tv);
        cancelTV = (TextView) findViewById(R.id.cancel);
        rewriteTV = (TextView) findViewById(R.id.rewrite);
        user_mobileTV = (TextView) findViewById(R.id.user_mobile);
        inpatient_numTV = (TextView) findViewById(R.id.inpatient_num);
        next_stepTV = (TextView) findViewById(R.id.next_step);
        ll_none_result = (LinearLayout) findViewById(R.id.ll_none_result);
        tipsTV = (TextView) findViewById(R.id.tips);
        lv = (ListView) findViewById(R.id.lv);
    }

    /**
     * Must run after initView, because it writes to the views that initView looks up.
     */
    private void initData() {
        lis = new MedicalListenerImpl(AuthorizeSyncActivity.this);

        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        hospitalCode = intent.getStringExtra("hospitalCode");
        mobile = intent.getStringExtra("mobile");
        hospitalId = intent.getLongExtra("hospitalId", 0);
        departmentId = intent.getLongExtra("departmentId", 0);
        wardId = intent.getLongExtra("wardId", 0);
        bedNumber = intent.getStringExtra("bedNumber");
        idCard = intent.getStringExtra("idcard");
        // Unchecked cast. The caller must put a Serializable List of HospitalDetail under this
        // key. A missing extra gives null, which goes to the no-result branch.
        records = (List<ListHospitalRecordsResult.HospitalDetail>) intent.getSerializableExtra("AUTHORIZE_NEED_SYNC_DATA");
        // Defaults to 1 (QR code) when the caller leaves out the mode.
        syncMode = intent.getIntExtra("AUTHORIZE_NEED_SYNC_MODE", 1);

        // sync modes: 1 QR code, 2 phone, 3 ID card, 4 name and hospital code
        if (syncMode == 2) {
            user_mobileTV.setVisibility(View.VISIBLE);
            user_mobileTV.setText(mobile);
            nameTV.setVisibility(View.INVISIBLE);
            inpatient_numTV.setVisibility(View.INVISIBLE);

        } else if (syncMode == 4) {
            // Concatenating with "" shows a null name as the text "null" rather than failing.
            nameTV.setText("" + name);
            inpatient_numTV.setText("住院号: " + hospitalCode);

        } else if (syncMode == 3) {
            user_mobileTV.setVisibility(View.VISIBLE);
            user_mobileTV.setText(idCard);
            nameTV.setVisibility(View.INVISIBLE);
            inpatient_numTV.setVisibility(View.INVISIBLE);

        } else if (syncMode == 1) {
            nameTV.setText("" + name);
            inpatient_numTV.setVisibility(View.INVISIBLE);
        }

        // A null list and an empty list are treated the same: the no-match layout is shown and the
        // title says there is no match.
        if (records != null && records.size() > 0) {

            adapter = new HistoryAdapter(getApplicationContext(), records);
            lv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            next_stepTV.setOnClickListener(this);

            // While a gesture is on the list, the ScrollView is told not to steal it, so the
            // nested list can scroll. ACTION_UP lets the ScrollView intercept again. Returning
            // false leaves the list's own handling intact.
            lv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        scrollView.requestDisallowInterceptTouchEvent(false);
                    } else {
                        scrollView.requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });

        } else {
            ll_none_result.setVisibility(View.VISIBLE);
            cancelTV.setOnClickListener(this);
            rewriteTV.setOnClickListener(this);
            tipsTV.setVisibility(View.INVISIBLE);
            lv.setVisibility(View.INVISIBLE);
            next_stepTV.setVisibility(View.GONE);
            result_none_tv.setVisibility(View.VISIBLE);
            titleTV.setText("无匹配结果");
        }
    }

    private void initEvent() {
        findViewById(R.id.close).setOnClickListener(this);
    }

    /**
     * Uses the same list object the activity holds, not a copy. Rows are recycled through a Holder
     * kept in the view tag.
     */
    class HistoryAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        List<ListHospitalRecordsResult.HospitalDetail> records;

        public HistoryAdapter(Context context, List<ListHospitalRecordsResult.HospitalDetail> currentHotDoctorModelList) {
            records = currentHotDoctorModelList;
            mInflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;

            if (convertView == null) {
                holder = new Holder();
                convertView = mInflater.inflate(R.layout.sync_history_item, parent, false);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            ListHospitalRecordsResult.HospitalDetail bean = records.get(position);

            // Null or empty time and description become "" so a recycled row never shows text from
            // an earlier record.
            holder.time.setText(TextUtils.isEmpty(bean.getTime()) ? "" : bean.getTime());
            holder.desc.setText(!TextUtils.isEmpty(bean.getDesc()) ? bean.getDesc() : "");

            return convertView;
        }

        class Holder {
            TextView time;
            TextView desc;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorize_sync);
        initView();
        initData();
        initEvent();
        //是否是私人医生
        MedicalApiManager.getInstance().getMyDoctor(lis);
    }

    /**
     * A static nested class with a WeakReference, so a pending request does not keep a closed
     * activity alive. If the activity is gone, the reply is ignored.
     */
    static class MedicalListenerImpl implements GWResponseListener {

        private WeakReference<AuthorizeSyncActivity> activityWR;

        public MedicalListenerImpl(AuthorizeSyncActivity activity) {
            activityWR = new WeakReference<>(activity);

        }

        @Override
        public void successResult(Serializable obj, String interfaceApi, int resultCode, int codeStatus) {

            if (activityWR != null && activityWR.get() != null) {
                AuthorizeSyncActivity iPatientBindedActivity = activityWR.get();
                iPatientBindedActivity.hideLoadDialog();
                // The bind endpoint is the same for all four sync modes, so one branch handles
                // every successful bind.
                if ("api/hospital/2.0/md_bindUserAndHospitalRelation".equals(interfaceApi)) {
                    ZernToast.showToastCustomView(iPatientBindedActivity.getApplicationContext(), "授权成功");
                    // IsNeedBundlePrivateDoctor is only posted when the my-doctor reply did not
                    // report a private consultant, or has not arrived yet.
                    if (!iPatientBindedActivity.isPrivateConsultant) {
                        EventBus.getDefault().post(new IsNeedBundlePrivateDoctor());
                    }
                    EventBus.getDefault().post(new SyncFinishEvent());
                    EventBus.getDefault().post(new RefreshSugarEvent());
                    iPatientBindedActivity.finish();
                } else if ("api/medication/1.0/md_medical_my_doctor".equals(interfaceApi)
                        && obj instanceof MyDoctorResult) {
                    iPatientBindedActivity.isPrivateConsultant = ((MyDoctorResult) obj).isPrivateConsultant();
                }
            }

        }

        @Override
        public void errorResult(Serializable obj, String interfaceApi, int errorId, int codeStatus) {
            if (activityWR != null && activityWR.get() != null) {
                AuthorizeSyncActivity iPatientBindedActivity = activityWR.get();
                iPatientBindedActivity.hideLoadDialog();
                if ("api/hospital/2.0/md_bindUserAndHospitalRelation".equals(interfaceApi)) {

                }
            }
        }
    }
}
