/*
 * Collects the delivery date after birth on a single SelectTimeView wheel and refuses picks more
 * than 180 days before today. It stores the date as the baby birthday in the UserInfoCollect
 * received under the "info" extra, then passes the object on to ChooseHistoryActivity.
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

public class InputDeliverDateActivity extends PTTopActivity implements View.OnClickListener {

    /**
     * 180 days in milliseconds (6 × 30 days = 15,552,000 seconds, × 1000 = 15,552,000,000). The
     * int product is widened to long only by the final 1000l factor.
     */
    private final long limitTime = 6 * 30 * 24 * 60 * 60 * 1000l;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Earliest accepted delivery date, today minus 180 days. It is fixed when the activity object
     * is created.
     */
    private String menstruationDate = dateFormat.format(TimeUtil.getCurrentTime() - limitTime);

    private UserInfoCollect mUserInfoCollect;
    private TextView check_date_type_gestation_data;
    private SelectTimeView timeView;
    private TextView gestation_child_Date_commit;

    private void initData() {
        mUserInfoCollect = (UserInfoCollect) getIntent().getSerializableExtra("info");
    }

    private void initView() {
        findViewById(R.id.back_ly).setOnClickListener(this);
        check_date_type_gestation_data = (TextView) findViewById(R.id.check_date_type_gestation_data);
        gestation_child_Date_commit = (TextView) findViewById(R.id.gestation_child_Date_commit);
        check_date_type_gestation_data.setOnClickListener(this);
        gestation_child_Date_commit.setOnClickListener(this);
        // Today's date is only a hint and the wheel's starting point. The commit check looks at
        // real text, so it fails until a pick is accepted.
        String currentTime = dateFormat.format(TimeUtil.getCurrentTime());
        check_date_type_gestation_data.setHint(currentTime);
        timeView = new SelectTimeView(this, currentTime);
        timeView.setOnTimeGotListener(new SelectTimeView.OnTimeGotListener() {
            public void OnTimeGot(String time) {
                // String compareTo works as a date comparison because yyyy-MM-dd is zero-padded.
                // An earlier pick moves the wheel back to the limit and leaves the field
                // unchanged. No later bound is checked here.
                if (time.compareTo(menstruationDate) < 0) {
                    timeView.setTime2View(menstruationDate, false, true);
                } else {
                    check_date_type_gestation_data.setText(time);
                }
            }
        });
        timeView.setTime2View(currentTime, false, true);
        // The button is greyed until the date field is first tapped. Its listener is set above,
        // though, so an early press reaches the empty-field toast.
        gestation_child_Date_commit.setTextColor(getResources().getColor(com.welletix.action.R.color.text_unable));
    }

    /**
     * 显示滚轮并且设置展示视图
     */
    private void setSelectTime(SelectTimeView timeView, TextView view, boolean before, boolean after) {
        // Reopening the wheel moves it to the date already shown, if there is one.
        timeView.show(view);
        if (!TextUtils.isEmpty(view.getText().toString()))
            timeView.setTime2View(view.getText().toString().toString(), before, after);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ly:
                finish();
                break;
            case R.id.check_date_type_gestation_data:
                gestation_child_Date_commit.setTextColor(getResources().getColor(com.welletix.action.R.color.white));
                setSelectTime(timeView, check_date_type_gestation_data, false, true);
                break;
            case R.id.gestation_child_Date_commit:
                try {
                    if (TextUtils.isEmpty(check_date_type_gestation_data.getText().toString())) {
                        ZernToast.showToast(this, "请选择分娩日期");
                        return;
                    }
                    // The date is stored as epoch milliseconds of midnight in the default time
                    // zone, as parsed by dateFormat. A parse failure or any other exception is
                    // printed, and no navigation happens.
                    mUserInfoCollect.setBabyBrithday(dateFormat.parse(check_date_type_gestation_data.getText().toString()).getTime());

                    Intent intent = new Intent(this, ChooseHistoryActivity.class);
                    intent.putExtra("info", mUserInfoCollect);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up its views. initData can run last,
        // because mUserInfoCollect is first used on a commit click.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_gestation_date);
        initView();
        initData();
    }
}
