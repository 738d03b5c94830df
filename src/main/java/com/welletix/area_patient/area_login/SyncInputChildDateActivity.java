/*
 * Lets the user give a pregnancy date in one of two ways, either the expected due date or the
 * first day of the last menstrual period, and passes that choice on. Tapping a group's image,
 * title or date text selects that group, greys out the other one and opens that group's wheel
 * picker. Each picker's listener keeps picks inside a 280-day window before it writes the date
 * text. On "next", the selection flag decides which text is parsed into the UserInfoCollect
 * received under the "info" extra, and the updated object is sent to SyncChooseHistoryActivity
 * under the same key.
 */
package com.welletix.area_patient.area_login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.area_patient.entity.UserInfoCollect;
import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysim.R;
import com.ixrelor.widget.wheel.SelectTimeView;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Description  //孕期选择
 */

public class SyncInputChildDateActivity extends PTTopActivity implements View.OnClickListener {

    /**
     * Declared before preChildDate and menstruationDate because Java runs field initializers in
     * order, and both of those format with it during construction. The fixed, zero-padded
     * yyyy-MM-dd pattern also makes plain String comparison follow date order, which both picker
     * listeners rely on.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private ImageView check_date_type_gestation_img;
    private TextView check_date_type_gestation_title;
    private TextView check_date_type_gestation_data;
    private TextView check_date_type_menstruation_title;
    private ImageView check_date_type_menstruation_img;
    private TextView check_date_type_menstruation_data;
    private TextView next_step;

    /**
     * Starts true, so "next" checks the due-date text unless the menstruation group has been
     * tapped; each group tap overwrites it.
     */
    private boolean iGestationChecked = true;//是否选中预产期，默认选中

    private SelectTimeView timeViewPre;
    private SelectTimeView timeViewMen;
    /**
     * 280 days in milliseconds: 280 × 86,400,000 = 24,192,000,000.
     */
    private final long limitTime = 24192000000L;//最大预产期280，简单计算，max 40 week约等于280天
    /**
     * The latest due date the picker accepts: today plus 280 days, fixed once when the activity
     * instance is built.
     */
    private String preChildDate = dateFormat.format(TimeUtil.getCurrentTime() + limitTime);
    /**
     * Today minus the same 280 days; a pick earlier than this is pushed back to it by the
     * menstruation listener.
     */
    private String menstruationDate = dateFormat.format(TimeUtil.getCurrentTime() - limitTime);//最小末次月经日期
    /**
     * Filled by initData and changed in place before being forwarded; if the intent carried no
     * "info" extra, the exception on "next" is only printed and the page does not move on.
     */
    private UserInfoCollect mUserInfoCollect;
    public SyncInputChildDateActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(cn.daltevik.wentang.R.layout.sync_activity_input_child_date);

        // initView runs first so that the views and pickers exist; initData only reads the intent.
        initView();
        initData();
    }

    /**
     * Shows the due-date group as selected (checked box, dark text) or unselected (empty box, grey
     * text). onClick always pairs it with menstruationIsCheck given the opposite value, so exactly
     * one group looks selected.
     */
    private void gestationIsCheck(boolean isCheck) {
        if (isCheck) {
            check_date_type_gestation_img.setImageResource(R.drawable.checkbox_choice);
            check_date_type_gestation_title.setTextColor(getResources().getColor(com.welletix.action.R.color.text_333333));
            check_date_type_gestation_data.setTextColor(getResources().getColor(com.welletix.action.R.color.text_333333));
        } else {
            check_date_type_gestation_img.setImageResource(R.drawable.checkbox_nochoice);
            check_date_type_gestation_title.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            check_date_type_gestation_data.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
        }
    }

    /**
     * The same styling switch as gestationIsCheck, applied to the last-menstruation group.
     */
    private void menstruationIsCheck(boolean isCheck) {
        if (isCheck) {
            check_date_type_menstruation_img.setImageResource(R.drawable.checkbox_choice);
            check_date_type_menstruation_title.setTextColor(getResources().getColor(com.welletix.action.R.color.text_333333));
            check_date_type_menstruation_data.setTextColor(getResources().getColor(com.welletix.action.R.color.text_333333));
        } else {
            check_date_type_menstruation_img.setImageResource(R.drawable.checkbox_nochoice);
            check_date_type_menstruation_title.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            check_date_type_menstruation_data.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
        }
    }

    private void initData() {
        // The cast yields null when no "info" extra was sent.
        mUserInfoCollect = (UserInfoCollect) getIntent().getSerializableExtra("info");

    }

    private void initView() {

        //预产期
        check_date_type_gestation_img = (ImageView) findViewById(cn.daltevik.wentang.R.id.check_date_type_gestation_img);
        check_date_type_gestation_title = (TextView) findViewById(cn.daltevik.wentang.R.id.check_date_type_gestation_title);
        check_date_type_gestation_data = (TextView) findViewById(cn.daltevik.wentang.R.id.check_date_type_gestation_data);
        check_date_type_gestation_img.setOnClickListener(this);
        check_date_type_gestation_title.setOnClickListener(this);
        check_date_type_gestation_data.setOnClickListener(this);
        //月经日期
        check_date_type_menstruation_title = (TextView) findViewById(cn.daltevik.wentang.R.id.check_date_type_menstruation_title);
        check_date_type_menstruation_img = (ImageView) findViewById(cn.daltevik.wentang.R.id.check_date_type_menstruation_img);
        check_date_type_menstruation_data = (TextView) findViewById(cn.daltevik.wentang.R.id.check_date_type_menstruation_data);
        check_date_type_menstruation_title.setOnClickListener(this);
        check_date_type_menstruation_img.setOnClickListener(this);
        check_date_type_menstruation_data.setOnClickListener(this);

        // Today's date as yyyy-MM-dd, used as the hint and as the starting wheel position for both
        // pickers.
        String defaultTime = dateFormat.format(TimeUtil.getCurrentTime());

        // This is only a hint, so the text itself stays empty until a pick is accepted. The empty
        // check under "next" therefore still fires if the user never picks a date.
        check_date_type_gestation_data.setHint(defaultTime);

        //预产期
        timeViewPre = new SelectTimeView(this, defaultTime);
        timeViewMen = new SelectTimeView(this, defaultTime);

        findViewById(cn.daltevik.wentang.R.id.back_ly).setOnClickListener(this);

        timeViewPre.setOnTimeGotListener(new SelectTimeView.OnTimeGotListener() {
            @Override
            public void OnTimeGot(String date) {
                // A pick later than preChildDate is not written; instead the wheel is moved back
                // to preChildDate and the text keeps its earlier value.
                if (date.compareTo(preChildDate) > 0) {
                    timeViewPre.setTime2View(preChildDate, true, false);
                } else {
                    check_date_type_gestation_data.setText(date);
                }
            }
        });
        timeViewMen.setOnTimeGotListener(new SelectTimeView.OnTimeGotListener() {
            @Override
            public void OnTimeGot(String date) {
                // Mirrors the due-date rule with a lower bound: a pick before menstruationDate
                // snaps the wheel to that date. Any other pick is shown, with the text enlarged to
                // 32 dip.
                if (date.compareTo(menstruationDate) < 0) {
                    timeViewMen.setTime2View(menstruationDate, false, true);
                } else {
                    check_date_type_menstruation_data.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                    check_date_type_menstruation_data.setText(date);
                }
            }
        });
        // Places both wheels on today before either is shown; each wheel gets the same boolean
        // pair its own listener uses when it snaps back.
        timeViewPre.setTime2View(defaultTime, true, false);
        timeViewMen.setTime2View(defaultTime, false, true);

        next_step = (TextView) findViewById(cn.daltevik.wentang.R.id.next_step);
        next_step.setOnClickListener(this);
        // Starts in the disabled-looking color and turns white once either group is tapped, but
        // its click listener is active from the start.
        next_step.setTextColor(getResources().getColor(com.welletix.action.R.color.text_unable));


    }

    /**
     * Passes the text view to show, then, if the text already holds a date, moves the wheel there
     * so that reopening starts at the current choice. With empty text the wheel keeps its last
     * position, which is today at first.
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
            case cn.daltevik.wentang.R.id.back_ly:
                finish();
                break;
            case cn.daltevik.wentang.R.id.check_date_type_gestation_data:
            case cn.daltevik.wentang.R.id.check_date_type_gestation_title:
            case cn.daltevik.wentang.R.id.check_date_type_gestation_img:
                // Due-date path: highlights the next button, selects this group, greys the other
                // and opens its picker.
                next_step.setTextColor(getResources().getColor(com.welletix.action.R.color.white));
                iGestationChecked = true;
                gestationIsCheck(true);//预产期
                menstruationIsCheck(false);
                setSelectTime(timeViewPre, check_date_type_gestation_data, true, false);
                break;
            case cn.daltevik.wentang.R.id.check_date_type_menstruation_data:
            case cn.daltevik.wentang.R.id.check_date_type_menstruation_title:
            case cn.daltevik.wentang.R.id.check_date_type_menstruation_img:
                next_step.setTextColor(getResources().getColor(com.welletix.action.R.color.white));
                iGestationChecked = false;
                menstruationIsCheck(true);//末次月经日期
                gestationIsCheck(false);
                setSelectTime(timeViewMen, check_date_type_menstruation_data, false, true);
                break;
            case cn.daltevik.wentang.R.id.next_step:
                try {
                    // Only the selected path is checked and saved; the other date is set to null,
                    // so the object never carries both.
                    if (iGestationChecked) {//用户点击预产期
                        if (TextUtils.isEmpty(check_date_type_gestation_data.getText().toString())) {
                            ZernToast.showToast(this, "请选择预产期");
                            return;
                        }
                        // parse turns the yyyy-MM-dd text into epoch milliseconds at midnight of
                        // that day in the formatter's default time zone.
                        mUserInfoCollect.setDueDate(dateFormat.parse(check_date_type_gestation_data.getText().toString()).getTime());
                        mUserInfoCollect.setLmpDate(null);
                    } else {//用户点击末次月经时间
                        if (TextUtils.isEmpty(check_date_type_menstruation_data.getText().toString())) {
                            ZernToast.showToast(this, "请选择末次月经开始时间");
                            return;
                        }
                        mUserInfoCollect.setDueDate(null);
                        mUserInfoCollect.setLmpDate(dateFormat.parse(check_date_type_menstruation_data.getText().toString()).getTime());
                    }

                    Intent intent = new Intent(this, SyncChooseHistoryActivity.class);
                    intent.putExtra("info", mUserInfoCollect);
                    startActivity(intent);
                } catch (Exception e) {
                    // A parse failure or a missing info object lands here; the trace is printed
                    // and the page stays open without navigating.
                    e.printStackTrace();
                }
                break;
        }

    }
}
