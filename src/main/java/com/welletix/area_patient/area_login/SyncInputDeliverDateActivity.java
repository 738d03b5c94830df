/*
 * Collects the delivery date after birth. Tapping the date text opens a wheel picker, and the
 * picker's listener accepts only dates no earlier than 180 days before today. On commit, the shown
 * date is parsed into epoch milliseconds and stored as the baby's birthday on the UserInfoCollect
 * received under "info". The object is then forwarded to SyncChooseHistoryActivity under the same
 * key.
 */
package com.welletix.area_patient.area_login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.area_patient.entity.UserInfoCollect;
import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkysbase.ZernToast;
import com.ixrelor.widget.wheel.SelectTimeView;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Description 产期选择页面
 */

public class SyncInputDeliverDateActivity extends PTTopActivity implements View.OnClickListener {
    private TextView check_date_type_gestation_data;
    private TextView gestation_child_Date_commit;
    private SelectTimeView timeView;
    /**
     * Declared before menstruationDate, whose initializer uses it; the fixed-width pattern lets
     * String comparison stand in for date comparison.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * 180 × 86,400,000 ms = 15,552,000,000.
     */
    private final long limitTime = 15552000000L;//180天
    /**
     * Computed once when the instance is built. It is the only bound the listener checks, so any
     * date on or after it passes.
     */
    private String menstruationDate = dateFormat.format(TimeUtil.getCurrentTime() - limitTime);//最小分娩日期
    private UserInfoCollect mUserInfoCollect;

    public SyncInputDeliverDateActivity() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_activity_input_gestation_date);
        initView();
        initData();
    }

    private void initData() {
        mUserInfoCollect = (UserInfoCollect) getIntent().getSerializableExtra("info");
    }

    private void initView() {
        findViewById(R.id.back_ly).setOnClickListener(this);
        check_date_type_gestation_data = (TextView) findViewById(R.id.check_date_type_gestation_data);
        gestation_child_Date_commit = (TextView) findViewById(R.id.gestation_child_Date_commit);
        check_date_type_gestation_data.setOnClickListener(this);
        gestation_child_Date_commit.setOnClickListener(this);

        String defaultTime = dateFormat.format(TimeUtil.getCurrentTime());

        // Only a hint: the empty-text check on commit still fires until the user picks a date.
        check_date_type_gestation_data.setHint(defaultTime);
        timeView = new SelectTimeView(this, defaultTime);
        timeView.setOnTimeGotListener(new SelectTimeView.OnTimeGotListener() {
            @Override
            public void OnTimeGot(String date) {
                // A pick before the bound is not shown; the wheel snaps back to the bound instead.
                if (date.compareTo(menstruationDate) < 0) {
                    timeView.setTime2View(menstruationDate, false, true);
                } else {
                    check_date_type_gestation_data.setText(date);
                }

            }
        });
        timeView.setTime2View(defaultTime, false, true);
        gestation_child_Date_commit.setTextColor(getResources().getColor(com.welletix.action.R.color.text_unable));
    }

    /**
     * Passes the text view to show, then moves the wheel to the date already in the text, if any,
     * so reopening starts at the current choice.
     */
    private void setSelectTime(SelectTimeView SelectTimeView, TextView time_txt, boolean b1, boolean b2) {
        SelectTimeView.show(time_txt);
        if (!TextUtils.isEmpty(time_txt.getText().toString())) {
            SelectTimeView.setTime2View(time_txt.getText().toString().toString(), b1, b2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ly:
                finish();
                break;
            case R.id.check_date_type_gestation_data:
                // The first tap on the date turns the commit button white; commit is clickable
                // either way.
                gestation_child_Date_commit.setTextColor(getResources().getColor(com.welletix.action.R.color.white));
                setSelectTime(timeView, check_date_type_gestation_data, false, true);
                break;
            case R.id.gestation_child_Date_commit:
                try {
                    if (TextUtils.isEmpty(check_date_type_gestation_data.getText().toString())) {
                        ZernToast.showToast(this, "请选择分娩日期");
                        return;
                    }
                    // A parse failure or a null info object goes to the catch below, so the page
                    // stays put.
                    mUserInfoCollect.setBabyBrithday(dateFormat.parse(check_date_type_gestation_data.getText().toString()).getTime());
                    Intent intent = new Intent(this, SyncChooseHistoryActivity.class);
                    intent.putExtra("info", mUserInfoCollect);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
