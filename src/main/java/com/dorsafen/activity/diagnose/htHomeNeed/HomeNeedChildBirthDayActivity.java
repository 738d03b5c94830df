/*
 * First step of a newborn-information flow. It collects the baby's birth date as a yyyy-MM-dd
 * string, and on start it fetches the user's health-file base info to prefill a date already on
 * record. On commit, the shown text is parsed to epoch milliseconds and stored in a
 * DiagnosisCommitData. That object is then sent as the "nextStepData" extra to
 * HomeNeedChildWeightActivity. The picker will not accept a date more than 180 days in the past.
 * The network listener holds the activity weakly, so a response that arrives after the screen is
 * gone only touches a live activity.
 */
package com.dorsafen.activity.diagnose.htHomeNeed;

import com.welletix.medical_service.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.DiagnosisCommitData;
import com.dorsafen.result.HealthFileBaseData;
import com.ixrelor.widget.wheel.SelectTimeView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class HomeNeedChildBirthDayActivity extends BaseSetMainContentViewActivity {
    private TextView tip_hint_title, tip_hint;
    private TextView check_date_type_gestation_data, gestation_child_Date_commit;
    private SelectTimeView timeView;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * 180 days in milliseconds. The first three factors give 86,400,000, which fits an int. The
     * final 180L promotes the multiplication to long, because the full 15,552,000,000 would
     * overflow int.
     */
    private final long limitTime = 3600 * 1000 * 24 * 180L; // 单位毫秒
    /**
     * The earliest allowed date, formatted once when the activity is constructed. It relies on
     * dateFormat and limitTime being initialised above it, since Java runs field initialisers in
     * declaration order.
     */
    private String menstruationDate = dateFormat.format(TimeUtil.getCurrentTime() - limitTime);
    /**
     * One object carried through the whole flow. This step sets the birthday, and the later steps
     * add weight and blood sugar to the same instance.
     */
    private DiagnosisCommitData diagnosisCommitData =new DiagnosisCommitData();

    @Override
    protected void onCreate(Bundle args) {
        super.onCreate(args);
        setTitle("新生儿信息");
        setMainContentView(R.layout.activity_htinput_gestation);
        initView();
        initData();
    }

    private void initData(){
        // Defaults the birthday to now. The commit click overwrites it with the chosen date.
        diagnosisCommitData.setBabyBrithday(TimeUtil.getCurrentTime());
        // The dialog shown here is hidden by MedicalListenerImpl on both success and error.
        showLoadDialog();
        MedicalApiManager.getInstance().getHealthFileBaseInfo(new MedicalListenerImpl(this));

    }
    private void initView() {
        tip_hint_title = (TextView) findViewById(R.id.tip_hint_title);
        tip_hint = (TextView) findViewById(R.id.tip_hint);
        tip_hint_title.setText("请输入新生儿出生日期");
        tip_hint.setVisibility(View.GONE);
        check_date_type_gestation_data = (TextView) findViewById(R.id.check_date_type_gestation_data);
        gestation_child_Date_commit = (TextView) findViewById(R.id.gestation_child_Date_commit);
        // Both views route their clicks to onClick below.
        check_date_type_gestation_data.setOnClickListener(this);
        gestation_child_Date_commit.setOnClickListener(this);
        String currentDate = dateFormat.format(TimeUtil.getCurrentTime());
        // Today's date is only a hint. The text stays empty until the user picks a date or the
        // server prefills one, and that emptiness is what the commit check tests.
        check_date_type_gestation_data.setHint(currentDate);
        timeView = new SelectTimeView(this, currentDate);
        timeView.setOnTimeGotListener(new SelectTimeView.OnTimeGotListener() {
            @Override
            public void OnTimeGot(String str) {
                // A string comparison is valid here because both strings are fixed-width,
                // zero-padded yyyy-MM-dd, so lexical order matches date order; for example month
                // "01" sorts before "12". An earlier pick snaps the wheel back to the cutoff and
                // leaves the text unchanged.
                if (str.compareTo(menstruationDate) < 0) {
                    timeView.setTime2View(menstruationDate, false, true);
                } else {
                    check_date_type_gestation_data.setText(str);
                }
            }
        });
        timeView.setTime2View(currentDate, false, true);
        // The commit button only looks dimmed. Clicks still reach onClick, where the empty-text
        // check does the real guarding.
        gestation_child_Date_commit.setTextColor(getResources().getColor(R.color.text_unable));
    }

    /**
     * Opens the picker anchored to dateTv. If dateTv already holds a date, the wheel moves to it,
     * so reopening starts from the current choice rather than the initial one.
     */
    private void setSelectTime(SelectTimeView tvSelectTimeAll, TextView dateTv, boolean showHour, boolean showDay) {
        tvSelectTimeAll.show(dateTv);
        if (!TextUtils.isEmpty(dateTv.getText().toString())) {
            tvSelectTimeAll.setTime2View(dateTv.getText().toString().toString(), showHour, showDay);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.back_ly) {
            this.finish();
        } else if (id == R.id.check_date_type_gestation_data) {
            // The commit button turns active as soon as the picker is opened, even before a date
            // is chosen.
            gestation_child_Date_commit.setTextColor(getResources().getColor(R.color.white));
            setSelectTime(timeView, check_date_type_gestation_data, false, true);
        } else if (id == R.id.gestation_child_Date_commit) {
            try {
                if (TextUtils.isEmpty(check_date_type_gestation_data.getText().toString())) {
                    ZernToast.showToast(this, "请选择分娩日期");
                    return;
                }
                // A ParseException lands in the catch below and is only logged, so nothing
                // navigates.
                diagnosisCommitData.setBabyBrithday(dateFormat.parse(check_date_type_gestation_data.getText().toString()).getTime());
                Intent intent = new Intent(this, HomeNeedChildWeightActivity.class);
                intent.putExtra("nextStepData", diagnosisCommitData);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A static nested class with a WeakReference, so a pending request does not keep a finished
     * activity in memory.
     */
    static class MedicalListenerImpl implements GWResponseListener {
        private WeakReference<HomeNeedChildBirthDayActivity> activityWR;

        public MedicalListenerImpl(HomeNeedChildBirthDayActivity activity) {
            activityWR = new WeakReference<HomeNeedChildBirthDayActivity>(activity);
        }

        @Override
        public void successResult(Serializable data, String apiName, int resultCode, int stateCode) {
            if (activityWR != null && activityWR.get() != null) {
                HomeNeedChildBirthDayActivity activity = activityWR.get();
                activity.hideLoadDialog();
                // Only the basic-info response carrying HealthFileBaseData prefills the date. Any
                // other response just hides the dialog.
                if ("api/user/2.0/md_user_basic_info".equals(apiName) && data instanceof HealthFileBaseData) {
                    HealthFileBaseData baseData = (HealthFileBaseData) data;
                    // A null birthday means none is on record, so the field stays empty and the
                    // user must pick one.
                    if (baseData.getBabyBrithday() != null) {
                        activity.gestation_child_Date_commit.setTextColor(activity.getResources().getColor(R.color.white));
                        activity.check_date_type_gestation_data.setText(activity.dateFormat.format(baseData.getBabyBrithday()));
                    }
                }
            }
        }

        @Override
        public void errorResult(Serializable data, String apiName, int resultCode, int stateCode) {
            if (activityWR != null && activityWR.get() != null) {
                activityWR.get().hideLoadDialog();
            }
        }
    }
}
