/*
 * Hosts either the weekly or the monthly report fragment in a single container, with two tabs
 * whose selected state marks the one on screen. getData picks the first fragment from the IS_WEEK
 * extra, unless the fragment manager restored one after recreation, in which case that fragment
 * decides. onClick swaps fragments by removing the other one and adding the chosen one. The back
 * button finishes the activity, first opening the medical page when FROM_PUSH was set. fm is
 * assigned in getData, which runs in onCreate before any click can arrive.
 */
package com.dorsafen.activity.other;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.medical_service.R;
import com.dorsafen.fragment.MonthlyReportFragment;
import com.dorsafen.fragment.WeeklyReportFragment;
import com.dorsafen.tool.MedicalServiceRouterUtil;

/**
 * 我的报告容器页面
 */

public class ReportEntranceActivity extends PTTopActivity implements View.OnClickListener{
    private LinearLayout llLeft;
    private LinearLayout llRight;
    private TextView tvLeft;
    private TextView pointLeft;
    private TextView tvRight;
    private TextView pointRight;
    private ImageView mBack;
    private FragmentManager fm;
    private WeeklyReportFragment wrf;
    private MonthlyReportFragment mrf;
    /**
     * Intent extra keys: when absent, FROM_PUSH defaults to false and IS_WEEK to true.
     */
    public static final String FROM_PUSH = "fromPush";
    public static final String IS_WEEK = "isWeek";
    private boolean isWeekly;
    private boolean isFromPush;
    /**
     * The fragment now in the container; onClick compares it with wrf and mrf so that the one
     * already shown is not added again.
     */
    private Fragment curFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_entrance);
        initView();
        getData();
    }

    private void getData() {
        fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        isFromPush = getIntent().getBooleanExtra(FROM_PUSH,false);
        isWeekly = getIntent().getBooleanExtra(IS_WEEK,true);
        // After recreation, the restored fragment overrides IS_WEEK, so the tab selection matches
        // what is actually shown.
        Fragment restored = fm.findFragmentById(R.id.report_entrance_container);
        if(restored instanceof WeeklyReportFragment){
            wrf = (WeeklyReportFragment) restored;
            isWeekly = true;
        }else if(restored instanceof MonthlyReportFragment){
            mrf = (MonthlyReportFragment) restored;
            isWeekly = false;
        }
        if(isWeekly){
            if(wrf == null){
                wrf = new WeeklyReportFragment();
            }
            curFragment = wrf;
            // isAdded keeps a restored fragment from being added a second time; the transaction is
            // committed even when nothing was added.
            if(!wrf.isAdded()){
                ft.add(R.id.report_entrance_container,wrf);
            }
            ft.commit();
            tvLeft.setSelected(true);
            pointLeft.setSelected(true);
            tvRight.setSelected(false);
            pointRight.setSelected(false);

        }else{
            if(mrf == null){
                mrf = new MonthlyReportFragment();
            }
            curFragment = mrf;
            if(!mrf.isAdded()){
                ft.add(R.id.report_entrance_container,mrf);
            }
            ft.commit();
            tvLeft.setSelected(false);
            pointLeft.setSelected(false);
            tvRight.setSelected(true);
            pointRight.setSelected(true);
        }

    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.report_Entrance_back);
        llLeft = (LinearLayout) findViewById(R.id.report_Entrance_llLeft);
        tvLeft = (TextView) findViewById(R.id.report_Entrance_tvLeft);
        pointLeft = (TextView) findViewById(R.id.report_Entrance_pointLeft);
        llRight = (LinearLayout) findViewById(R.id.report_Entrance_llRight);
        tvRight = (TextView) findViewById(R.id.report_Entrance_tvRight);
        pointRight = (TextView) findViewById(R.id.report_Entrance_pointRight);
        llLeft.setOnClickListener(this);
        llRight.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Begun on every click, but committed only when a swap happens.
        FragmentTransaction ft = fm.beginTransaction();
        if(id == R.id.report_Entrance_llLeft){
            tvLeft.setSelected(true);
            pointLeft.setSelected(true);
            tvRight.setSelected(false);
            pointRight.setSelected(false);
            // Uses remove rather than hide, so the other fragment leaves the manager; the same
            // instance is added again if its tab is picked later.
            if(curFragment!=wrf){
                if(mrf!=null){
                    ft.remove(mrf);
                }
                if(wrf == null){
                    wrf = new WeeklyReportFragment();
                }
                curFragment = wrf;
                ft.add(R.id.report_entrance_container,wrf);
                ft.commit();
            }
        }else if(id == R.id.report_Entrance_llRight){
            tvLeft.setSelected(false);
            pointLeft.setSelected(false);
            tvRight.setSelected(true);
            pointRight.setSelected(true);
            if(curFragment!=mrf){
                if(wrf!=null){
                    ft.remove(wrf);
                }
                if(mrf == null){
                    mrf = new MonthlyReportFragment();
                }
                curFragment = mrf;
                ft.add(R.id.report_entrance_container,mrf);
                ft.commit();
            }
            // Called on every right-tab click, whether or not a swap happened.
            mrf.fireH5Fun();
        }else if(id == R.id.report_Entrance_back){
            // When opened from a push, the medical page is started before finishing, so leaving
            // does not drop the user out of the app.
            if(isFromPush){
                startActivity(MedicalServiceRouterUtil
                        .getTargetIntent(ReportEntranceActivity.this, "page-medical", null));
            }
            finish();
        }
    }
    /**
     * 	切换fragment
     *
     * @param from
     *            现在所显示的fragm
     * @param to
     *            想要切换到的fragm
     */
    public void switchFragment(Fragment from, Fragment to) {
        // Unlike onClick, this hides rather than removes, so from stays added and keeps its state.
        // A target not yet added is added with the tag "expertDoctorFragment", and passing the
        // same fragment twice does nothing.
        if (from != to) {

            FragmentTransaction ft =
                    fm.beginTransaction().setCustomAnimations(android.R.anim.fade_in,
                            android.R.anim.fade_out);

            if (to.isAdded()) { // 先判断是否被add过

                ft.hide(from).show(to).commit();
            } else {
                ft.hide(from).add(R.id.report_entrance_container, to, "expertDoctorFragment").commit();
            }
        }
    }
}
