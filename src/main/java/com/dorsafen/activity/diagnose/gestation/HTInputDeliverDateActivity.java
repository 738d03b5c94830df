/*
 * Collects the delivery date, rejecting dates earlier than about 180 days before now. It stores
 * that date, and the whole weeks elapsed since it, in the DiagnosisCommitData received under
 * "nextStepData", then forwards the object to GestationBMIActivity. A SelectTimeView wheel fills
 * the date TextView through its callback, and the callback refuses earlier dates by snapping the
 * wheel back to the limit. The commit click parses the TextView's text, so the shown text is what
 * gets submitted. Like the other steps, the screen finishes on a HealthTestEvent from EventBus.
 */
package com.dorsafen.activity.diagnose.gestation;

import com.welletix.medical_service.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.event.HealthTestEvent;
import com.dorsafen.result.DiagnosisCommitData;
import com.ixrelor.widget.wheel.SelectTimeView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 分娩日期
 */

public class HTInputDeliverDateActivity extends BaseSetMainContentViewActivity {

    private TextView check_date_type_gestation_data, gestation_child_Date_commit;

    /**
     * Zero-padded yyyy-MM-dd strings sort in the same order as the dates they hold, which the
     * string comparison in the picker callback relies on. This field is declared before
     * menstruationDate because that field's initializer uses it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private SelectTimeView timeView;

    /**
     * About six 30-day months. 6*30*24*3600 = 15,552,000 still fits in an int, and the final 1000L
     * widens the product to long, giving 15,552,000,000 ms, or 180 days.
     */
    private final long limitTime = 6 * 30 * 24 * 3600 * 1000L;

    /**
     * Earliest accepted date, fixed once when the activity is created: today minus 180 days,
     * formatted the same way as the picker's output.
     */
    private String menstruationDate = dateFormat.format(TimeUtil.getCurrentTime() - limitTime);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.health_test));
        setMainContentView(R.layout.activity_htinput_gestation);
        initView();
        initData();
        EventBus.getDefault().register(HTInputDeliverDateActivity.this);
    }


    private void initView() {
        check_date_type_gestation_data = (TextView) findViewById(R.id.check_date_type_gestation_data);
        gestation_child_Date_commit = (TextView) findViewById(R.id.gestation_child_Date_commit);

        check_date_type_gestation_data.setOnClickListener(HTInputDeliverDateActivity.this);
        gestation_child_Date_commit.setOnClickListener(HTInputDeliverDateActivity.this);

        String currentTime = dateFormat.format(TimeUtil.getCurrentTime());
        check_date_type_gestation_data.setHint(currentTime);
        timeView = new SelectTimeView(HTInputDeliverDateActivity.this, currentTime);
        timeView.setOnTimeGotListener(new SelectTimeView.OnTimeGotListener() {
            @Override
            public void OnTimeGot(String time) {
                // Comparing the strings gives date order here. A date before the limit leaves the
                // text unchanged and moves the wheel back to the limit instead.
                if (time.compareTo(menstruationDate) < 0) {
                    timeView.setTime2View(menstruationDate, false, true);
                } else {
                    check_date_type_gestation_data.setText(time);
                }
            }
        });
        timeView.setTime2View(currentTime, false, true);

        // The gray color only marks the commit button as not ready; the button still receives
        // clicks. The empty-text check in onClick is what actually stops an unset date.
        gestation_child_Date_commit.setTextColor(getResources().getColor(R.color.text_unable));
    }


    private DiagnosisCommitData diagnosisCommitData;


    private void initData() {
        diagnosisCommitData = (DiagnosisCommitData) getIntent().getSerializableExtra("nextStepData");
    }

    private void setSelectTime(SelectTimeView selectTimeView, TextView view, boolean hide, boolean isSingle) {
        selectTimeView.show(view);
        // If a date was already chosen, the wheel reopens on that date rather than on its last
        // position.
        if (!TextUtils.isEmpty(view.getText().toString()))
            selectTimeView.setTime2View(view.getText().toString().toString(), hide, isSingle);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.back_ly) {
            finish();
        } else if (id == R.id.gestation_child_Date_commit) {
            try {
                if (TextUtils.isEmpty(check_date_type_gestation_data.getText().toString())) {
                    ZernToast.showToast(HTInputDeliverDateActivity.this, "请选择分娩日期");
                    return;
                }
                // Parsing gives the start of the chosen day in the default time zone, in
                // milliseconds. A parse failure is caught below, and in that case nothing is sent
                // on.
                long brithTime = dateFormat.parse(check_date_type_gestation_data.getText().toString()).getTime();
                diagnosisCommitData.setBabyBrithday(brithTime);
                // calculat reads the birthday back from diagnosisCommitData, so it must run after
                // setBabyBrithday.
                diagnosisCommitData.setDeliverTpt(calculat());
                Intent intent = new Intent(HTInputDeliverDateActivity.this, GestationBMIActivity.class);
                intent.putExtra("nextStepData", diagnosisCommitData);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.check_date_type_gestation_data) {
            // Opening the picker turns the commit button white to mark it as usable.
            gestation_child_Date_commit.setTextColor(getResources().getColor(R.color.white));
            setSelectTime(timeView, check_date_type_gestation_data, false, true);
        }
    }

    /**
     * 计算分娩后的周数
     */

    private int calculat() {
        // Elapsed milliseconds are divided down to weeks in float and then truncated. For example,
        // a delivery about 20 days ago gives 20/7 ≈ 2.86, which is stored as 2.
        return (int) ((TimeUtil.getCurrentTime() - diagnosisCommitData.getBabyBrithday()) / 1000f / 60f / 60f / 24f / 7f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(HTInputDeliverDateActivity.this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HealthTestEvent event) {
        finish();
    }
}
