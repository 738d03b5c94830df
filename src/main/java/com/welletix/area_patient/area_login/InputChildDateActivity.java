/*
 * Lets the user give a pregnancy reference date in one of two ways, either an expected due date or
 * the first day of the last menstrual period, each picked on its own SelectTimeView wheel. Tapping
 * either row makes it the active choice, greys out the other row and opens the matching wheel.
 * Wheel callbacks hold each pick to a window of 280 days from today before writing it into the
 * row. The next-step button parses only the active row's text into the UserInfoCollect received in
 * the intent and clears the other date. It then forwards the object to ChooseHistoryActivity under
 * the same "info" key.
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

public class InputChildDateActivity extends PTTopActivity implements View.OnClickListener {

    /**
     * 280 days in milliseconds (280 × 86,400,000 = 24,192,000,000). The day-to-second product
     * stays int (24,192,000), and only the final 1000L factor widens it to long.
     */
    private final long limitTime = 280 * 24 * 60 * 60 * 1000L;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * The latest accepted due date is today plus 280 days, and the field below gives the earliest
     * accepted menstruation date. Both are formatted once, when the activity object is built, so
     * they stay fixed while the screen remains open.
     */
    private String preChildDate = dateFormat.format(TimeUtil.getCurrentTime() + limitTime);
    private String menstruationDate = dateFormat.format(TimeUtil.getCurrentTime() - limitTime);
    private UserInfoCollect mUserInfoCollect;
    private TextView check_date_type_gestation_data;
    private TextView check_date_type_gestation_title;
    private ImageView check_date_type_gestation_img;
    private TextView check_date_type_menstruation_data;
    private TextView check_date_type_menstruation_title;
    private ImageView check_date_type_menstruation_img;
    private SelectTimeView timeViewPre;
    private SelectTimeView timeViewMen;
    private TextView  next_step;
    /**
     * Selects which row the next-step button reads. It starts true, so pressing next before
     * tapping either row validates the due-date field.
     */
    private boolean iGestationChecked = true;

    /**
     * Shows the due-date row as selected (checked box, text_333333 text) or unselected (empty box,
     * text_999999 text). Both branches of onClick call it together with menstruationIsCheck,
     * passing the opposite flag.
     */
    private void gestationIsCheck(boolean b) {
        if (b) {
            check_date_type_gestation_img.setImageResource(R.drawable.checkbox_choice);
            check_date_type_gestation_title.setTextColor(getResources().getColor(com.welletix.action.R.color.text_333333));
            check_date_type_gestation_data.setTextColor(getResources().getColor(com.welletix.action.R.color.text_333333));
        } else {
            check_date_type_gestation_img.setImageResource(R.drawable.checkbox_nochoice);
            check_date_type_gestation_title.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            check_date_type_gestation_data.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
        }
    }

    private void initData() {
        // Runs after initView in onCreate. The object is first read in the next-step branch of
        // onClick, so it only has to be in place before a click.
        mUserInfoCollect = (UserInfoCollect) getIntent().getSerializableExtra("info");
    }

    private void initView() {
        check_date_type_gestation_img = (ImageView) findViewById(cn.daltevik.wentang.R.id.check_date_type_gestation_img);
        check_date_type_gestation_title= (TextView) findViewById(cn.daltevik.wentang.R.id.check_date_type_gestation_title);
        check_date_type_gestation_data = (TextView) findViewById(cn.daltevik.wentang.R.id.check_date_type_gestation_data);
        check_date_type_gestation_img.setOnClickListener(this);
        check_date_type_gestation_title.setOnClickListener(this);
        check_date_type_gestation_data.setOnClickListener(this);
        check_date_type_menstruation_title= (TextView) findViewById(cn.daltevik.wentang.R.id.check_date_type_menstruation_title);
        check_date_type_menstruation_img= (ImageView) findViewById(cn.daltevik.wentang.R.id.check_date_type_menstruation_img);
        check_date_type_menstruation_data = (TextView) findViewById(cn.daltevik.wentang.R.id.check_date_type_menstruation_data);
        check_date_type_menstruation_title.setOnClickListener(this);
        check_date_type_menstruation_img.setOnClickListener(this);
        check_date_type_menstruation_data.setOnClickListener(this);
        // Today's date seeds both wheels and the due-date hint. A hint is not text, so the
        // empty-text checks in onClick still fail until a date is actually picked.
        String currentTime = dateFormat.format(TimeUtil.getCurrentTime());
        check_date_type_gestation_data.setHint(currentTime);
        timeViewPre = new SelectTimeView(this, currentTime);
        timeViewMen = new SelectTimeView(this, currentTime);
        findViewById(cn.daltevik.wentang.R.id.back_ly).setOnClickListener(this);
        timeViewPre.setOnTimeGotListener(new SelectTimeView.OnTimeGotListener() {
            public void OnTimeGot(String time) {
                // Dates are zero-padded yyyy-MM-dd strings, so string order matches calendar order
                // and compareTo can stand in for a date comparison. A pick later than preChildDate
                // is not shown. Instead the wheel moves back to preChildDate and the row keeps its
                // old text.
                if (time.compareTo(preChildDate) > 0) {
                    timeViewPre.setTime2View(preChildDate, true, false);
                } else {
                    check_date_type_gestation_data.setText(time);
                }
            }
        });
        timeViewMen.setOnTimeGotListener(new SelectTimeView.OnTimeGotListener() {
            public void OnTimeGot(String time) {
                // Mirrors the due-date rule. A pick earlier than 280 days ago moves the wheel back
                // to that limit instead of filling the row.
                if (time.compareTo(menstruationDate) < 0) {
                    timeViewMen.setTime2View(menstruationDate, false, true);
                } else {
                    // The text size is set on each accepted pick; the due-date listener makes no
                    // such change.
                    check_date_type_menstruation_data.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                    check_date_type_menstruation_data.setText(time);
                }
            }
        });
        timeViewPre.setTime2View(currentTime, true, false);
        timeViewMen.setTime2View(currentTime, false, true);
        next_step = (TextView) findViewById(cn.daltevik.wentang.R.id.next_step);
        next_step.setOnClickListener(this);

        // The button starts in the text_unable color and turns white on the first row tap. Its
        // click listener is already active, though, so a press before any choice reaches the
        // empty-field toast.
        next_step.setTextColor(getResources().getColor(com.welletix.action.R.color.text_unable));
    }

    /**
     * 是否选择末次月经时间
     */
    private void menstruationIsCheck(boolean b) {
        if (b) {
            check_date_type_menstruation_img.setImageResource(R.drawable.checkbox_choice);
            check_date_type_menstruation_title.setTextColor(getResources().getColor(com.welletix.action.R.color.text_333333));
            check_date_type_menstruation_data.setTextColor(getResources().getColor(com.welletix.action.R.color.text_333333));
        } else {
            check_date_type_menstruation_img.setImageResource(R.drawable.checkbox_nochoice);
            check_date_type_menstruation_title.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            check_date_type_menstruation_data.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
        }
    }

    /**
     * 显示滚轮并设置展示数据
     */
    private void setSelectTime(SelectTimeView timeView, TextView view, boolean before,boolean after) {
        // Opens the wheel for the row. When the row already holds a date, the wheel moves to it so
        // reopening starts at the last pick. Otherwise the wheel keeps its previous position,
        // which is today at first.
        timeView.show(view);
        if (!TextUtils.isEmpty(view.getText().toString()))
            timeView.setTime2View(view.getText().toString().toString(), before, after);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case cn.daltevik.wentang.R.id.check_date_type_gestation_img:
            case cn.daltevik.wentang.R.id.check_date_type_gestation_title:
            case cn.daltevik.wentang.R.id.check_date_type_gestation_data:
                next_step.setTextColor(getResources().getColor(com.welletix.action.R.color.white));
                // Switching rows leaves the other row's text in place. The next-step branch
                // ignores it, because it reads only the row matching iGestationChecked.
                iGestationChecked = true;
                gestationIsCheck(true);
                menstruationIsCheck(false);
                setSelectTime(timeViewPre,check_date_type_gestation_data,true,false);
                break;
            case cn.daltevik.wentang.R.id.check_date_type_menstruation_img:
            case cn.daltevik.wentang.R.id.check_date_type_menstruation_title:
            case cn.daltevik.wentang.R.id.check_date_type_menstruation_data:
                next_step.setTextColor(getResources().getColor(com.welletix.action.R.color.white));
                iGestationChecked = false;
                menstruationIsCheck(true);
                gestationIsCheck(false);
                setSelectTime(timeViewMen,check_date_type_menstruation_data,false,true);
                break;
            case cn.daltevik.wentang.R.id.back_ly:
                finish();
                break;
            case cn.daltevik.wentang.R.id.next_step:
                // A ParseException from dateFormat.parse, or any other exception in this block, is
                // only printed, and the screen stays without navigating.
                try {
                    if (iGestationChecked) {
                        if (TextUtils.isEmpty(check_date_type_gestation_data.getText().toString())) {
                            ZernToast.showToast(this, "请选择预产期");
                            return;
                        }
                        mUserInfoCollect.setDueDate(dateFormat.parse(check_date_type_gestation_data.getText().toString()).getTime());
                        // Only one of the two dates is kept. The due date is stored as epoch
                        // milliseconds of midnight in the default time zone, and the LMP date is
                        // cleared, so the object carries only one of them.
                        mUserInfoCollect.setLmpDate(null);
                    } else {
                        if (TextUtils.isEmpty(check_date_type_menstruation_data.getText().toString())) {
                            ZernToast.showToast(this, "请选择末次月经开始时间");
                            return;
                        }
                        mUserInfoCollect.setDueDate(null);
                        mUserInfoCollect.setLmpDate(dateFormat.parse(check_date_type_menstruation_data.getText().toString()).getTime());
                    }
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
        // setContentView must come before initView, because its findViewById lookups need the
        // inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(cn.daltevik.wentang.R.layout.activity_input_child_date);
        initView();
        initData();
    }
}
