/*
 * Shows blood-sugar statistics for a chosen window of the last 7, 14 or 30 days, with a chart and
 * summary counts and averages. onCreate loads records ending now for 14 days and builds the chart
 * group with type 3, and the activity serves as both its context and its average-data listener.
 * onResume reads the stored target thresholds into the target labels and calls setStatus, which
 * reloads the records and hands them to the chart. Each click also ends in setStatus, so the
 * window is rebuilt each time. The chart reports counts and averages back through setAvgData.
 */
package com.ixrelor.area_patient.area_sugar.graph;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkyslog.LogController;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.area_patient.area_mine.MyTargetActivity;
import com.ixrelor.dao.SugarDataDao;
import com.ixrelor.area_patient.area_sugar.SugarRecordNewActivity;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.base.BaseSetMainContentViewActivity;
import com.ixrelor.util.SugarDataUtil;

import java.util.Date;
import java.util.List;

import android.text.TextUtils;

public class SugarChartActivityNew extends BaseSetMainContentViewActivity implements
        SugarGraphViewNew.SugarAvgDataListener {
    /**
     * Records for the current window, replaced by each setStatus call.
     */
    private List<SugarData> data;
    /**
     * Threshold parsed in onResume from the stored after-meal maximum, or 10 when none is stored.
     */
    private float highLine;
    /**
     * Threshold parsed in onResume from the stored minimum, or 4.4 when none is stored.
     */
    private float lowLine;

    private TextView tvRightTitle;

    private TextView tvOneWeek;
    private TextView tvTwoWeeks;
    private TextView tv30Days;
    private TextView tvNormalNum;
    private TextView tvHighNum;
    private TextView tvLowNum;
    private TextView tvEmptyAverage;
    private TextView tvEmptyTarget;
    private TextView tvCanHouAverage;
    private TextView tvCanHouTarget;
    private RelativeLayout relSettingTarget;

    /**
     * Selected window code: 2 is 7 days, 3 is 14 days, 4 is 30 days; it starts at 3 to match the
     * initial dataDays of 14.
     */
    private int status;

    private SugarGraphViewGroupNew graphViewGroup;

    /**
     * Length in days of the query window; only setStatus changes it, and only for codes 2, 3 and
     * 4.
     */
    private int dataDays = 14;
    /**
     * Fixed when the activity object is built, then reset to the current time by each setStatus
     * call.
     */
    private long endTime = new Date().getTime();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_sugar_chart_new);
        setTitle("统计");
        getRightView("所有记录").setOnClickListener(this);
        tvRightTitle = (TextView) findViewById(com.welletix.sociallib.R.id.btn_right_tv);
        tvOneWeek = (TextView) findViewById(R.id.tv_one_week);
        tvTwoWeeks = (TextView) findViewById(R.id.tv_two_weeks);
        tv30Days = (TextView) findViewById(R.id.tv_30_days);
        tvNormalNum = (TextView) findViewById(R.id.tv_normal_num);
        tvHighNum = (TextView) findViewById(R.id.tv_high_num);
        tvLowNum = (TextView) findViewById(R.id.tv_low_num);
        tvEmptyAverage = (TextView) findViewById(R.id.tv_empty_average);
        tvEmptyTarget = (TextView) findViewById(R.id.tv_empty_target);
        tvCanHouAverage = (TextView) findViewById(R.id.tv_canhou_average);
        tvCanHouTarget = (TextView) findViewById(R.id.tv_canhou_target);
        relSettingTarget = (RelativeLayout) findViewById(R.id.rel_setting_target);

        // First load with the initial 14-day window, so the chart has data before onResume reloads
        // it.
        data = SugarDataDao.getInstance(context).show(endTime, dataDays);

        // The activity is passed twice, first as the average-data listener and then as the
        // context; type 3 is the two-week window, matching status below.
        graphViewGroup = new SugarGraphViewGroupNew(this, this, null, data, endTime,
                dataDays, 3);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        graphViewGroup.setLayoutParams(params);
        ((FrameLayout) findViewById(R.id.fragment_content)).addView(graphViewGroup);
        // Records the initial tab so the setStatus call in onResume selects the two-week tab.
        status = 3;

        tvOneWeek.setOnClickListener(this);
        tvTwoWeeks.setOnClickListener(this);
        tv30Days.setOnClickListener(this);
        relSettingTarget.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        LogController.insertLog("page-analysis");
        KeyValueDBService dbService = KeyValueDBService.getInstance();
        String higestStr = dbService.findValue("sugar_highest_after_eat");
        String beforeStr = dbService.findValue("sugar_highest_befor_eat");
        String lowestStr = dbService.findValue("sugar_lowest");

        // When a threshold has never been saved, a default is used both for the number and for the
        // label text, so the labels always show a range.
        if (higestStr == null) {
            higestStr = "10.0";
            highLine = 10f;
        } else
            highLine = Float.valueOf(higestStr);
        if (lowestStr == null) {
            lowestStr = "4.4";
            lowLine = Float.valueOf("4.4");
        } else
            lowLine = Float.valueOf(lowestStr);
        if (beforeStr == null) {
            beforeStr = "7.0";
        }

        // Runs before the labels are set and reloads the records, so a return from the target or
        // records screen redraws the chart with fresh data.
        setStatus(status);
        // The after-meal label spans the minimum to the after-meal maximum, while the fasting
        // label below spans the minimum to the before-meal maximum.
        tvCanHouTarget.setText("目标（ " + lowestStr + " - " + higestStr + "mmol/L）");
        tvEmptyTarget.setText("目标（ " + lowestStr + " - " + beforeStr + "mmol/L）");
        super.onResume();
    }

    /**
     * 设置空腹餐后血糖平均值的颜色
     */
    private void setAverageColor(float value, int timing, TextView tv) {
        // Builds a throwaway record holding only a value and a timing code, so SugarDataUtil can
        // pick the text colour by the same rule it uses for real records.
        SugarData sugarData = new SugarData();
        sugarData.setValue(value);
        sugarData.setCollectTiming(timing);
        SugarDataUtil.setSugarTextColor(context, sugarData, tv);
    }

    /**
     * 设置除个空腹餐后血糖平均值，和高低正常次数
     */
    private void setData() {
        // Reads the counts and averages straight from the chart group; unlike setAvgData, a zero
        // average is shown as "0.0" rather than blank.
        if (graphViewGroup != null) {
            tvNormalNum.setText(graphViewGroup.getTimes_normal() + "");
            tvHighNum.setText(graphViewGroup.getTimes_high() + "");
            tvLowNum.setText(graphViewGroup.getTimes_low() + "");

            String emptyAverage = graphViewGroup.getAllKongFuAvgValueStr();
            float emptyAverageData = 0;
            // An empty or unparsable average becomes 0, so the label shows "0.0"; a value such as
            // "6.5" shows as "6.5".
            if (!TextUtils.isEmpty(emptyAverage)) {
                try {
                    emptyAverageData = Float.parseFloat(emptyAverage);
                } catch (NumberFormatException e) {
                    emptyAverageData = 0;
                    e.printStackTrace();
                }
            }
            tvEmptyAverage.setText(emptyAverageData + "");
            // Timing code 2 is used for the fasting average here and in setAvgData, and 3 for the
            // after-meal average.
            setAverageColor(emptyAverageData, 2, tvEmptyAverage);

            String canHouAverage = graphViewGroup.getAllCanHouAvgValueStr();
            float canHouAverageData = 0;
            if (!TextUtils.isEmpty(canHouAverage)) {
                try {
                    canHouAverageData = Float.parseFloat(canHouAverage);
                } catch (NumberFormatException e) {
                    canHouAverageData = 0;
                    e.printStackTrace();
                }
            }
            tvCanHouAverage.setText(canHouAverageData + "");
            setAverageColor(canHouAverageData, 3, tvCanHouAverage);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first; the switch then handles this screen's own ids.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.tv_one_week:
            status = 2;
            break;
        case R.id.tv_two_weeks:
            status = 3;
            break;
        case R.id.tv_30_days:
            status = 4;
            break;
        // For the target and record screens status is unchanged, yet setStatus below still runs
        // and reloads the same window.
        case R.id.rel_setting_target:
            startActivity(new Intent(this,
                    MyTargetActivity.class));
            break;
        case com.welletix.sociallib.R.id.btn_right_tv:
            startActivity(new Intent(this,
                    SugarRecordNewActivity.class));
            break;
        }

        // Every click, including ids not listed above, reloads data through setStatus.
        setStatus(status);
    }

    /**
     * Needs graphViewGroup to exist, so it may only be called after onCreate has built it.
     */
    private void setStatus(int i) {
        // All three tabs are cleared first so at most one stays selected.
        tvOneWeek.setSelected(false);
        tvTwoWeeks.setSelected(false);
        tv30Days.setSelected(false);

        switch (i) {
        // Codes 0 and 1 select no tab and keep the previous dataDays, yet the data is still
        // reloaded below.
        case 0:
            break;
        case 1:
            break;
        case 2:
            tvOneWeek.setSelected(true);
            dataDays = 7;
            break;
        case 3:
            tvTwoWeeks.setSelected(true);
            dataDays = 14;
            break;
        case 4:
            dataDays = 30;
            tv30Days.setSelected(true);
            break;
        }

        // The window always ends now, so data recorded since the last load is included.
        endTime = new Date().getTime();
        data = SugarDataDao.getInstance(context).show(endTime, dataDays);
        graphViewGroup.setType(i, data);
    }

    /**
     * Called by the chart with its counts and two average strings; the order of the count
     * arguments differs from the order in which they are shown.
     */
    @Override
    public void setAvgData(int times_low, int times_normal, int times_high,
            String allKongFuAvgValueStr, String allCanHouAvgValueStr) {

        tvNormalNum.setText(times_normal + "");
        tvHighNum.setText(times_high + "");
        tvLowNum.setText(times_low + "");

        float emptyAverageData = 0;
        if (!TextUtils.isEmpty(allKongFuAvgValueStr)) {
            try {
                emptyAverageData = Float.parseFloat(allKongFuAvgValueStr);
            } catch (NumberFormatException e) {
                emptyAverageData = 0;
                e.printStackTrace();
            }
        }
        // A parsed average of 0 covers both a real zero and a missing or bad string, such as
        // "abc", and either way it is shown blank; the colour call still runs with 0.
        String emptyAverageDisplay = emptyAverageData + "";
        //平均值为0时不显示
        if (emptyAverageData==0f){
            emptyAverageDisplay ="";
        }
        tvEmptyAverage.setText(emptyAverageDisplay);
        setAverageColor(emptyAverageData, 2, tvEmptyAverage);

        float canHouAverageData = 0;
        if (!TextUtils.isEmpty(allCanHouAvgValueStr)) {
            try {
                canHouAverageData = Float.parseFloat(allCanHouAvgValueStr);
            } catch (NumberFormatException e) {
                canHouAverageData = 0;
                e.printStackTrace();
            }
        }
        String canHouAverageDisplay = canHouAverageData + "";
        //平均值为0时不显示
        if (canHouAverageData==0f){
            canHouAverageDisplay ="";
        }
        tvCanHouAverage.setText(canHouAverageDisplay);
        setAverageColor(canHouAverageData, 3, tvCanHouAverage);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
