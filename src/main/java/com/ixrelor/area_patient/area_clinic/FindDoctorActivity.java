/*
 * Hosts two doctor pages in a ViewPager, DoctorsFragment on page 0 and PinganDoctorsFragment on
 * page 1. Clicking a tab header moves the pager, and onPageSelected, fired by the pager or called
 * directly at start, marks the matching tab text and underline as selected and shows the search
 * button only on page 0. The search button logs an event and opens SearchDoctorActivity, and every
 * resume logs a page view.
 */
package com.ixrelor.area_patient.area_clinic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkyslog.LogController;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.base.BaseSetMainContentViewActivity;

import java.util.ArrayList;
import java.util.List;

public class FindDoctorActivity extends BaseSetMainContentViewActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private DoctorsFragment doctorsFragment;
    private PinganDoctorsFragment doctorsFragment2;
    private ViewPager viewPager;
    private RelativeLayout mRltJkysDoctor, mRltPinganDoctor;
    private TextView mTvJkysDoctor, mTvJkysDoctorLine, mTvPinganDoctor, mTvPinganDoctorLine;
    private TextView mTvRight;
    private PagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_find_doctor);
        setTitle("找医生");
        mTvRight = getRightView("搜索");
        mTvRight.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(com.welletix.jkysim.R.id.view_pager);
        mRltJkysDoctor = (RelativeLayout) findViewById(R.id.rlt_jkys_doctor);
        mRltPinganDoctor = (RelativeLayout) findViewById(R.id.rlt_pingan_doctor);
        mTvJkysDoctor = (TextView) findViewById(R.id.tv_jkys_doctor);
        mTvJkysDoctorLine = (TextView) findViewById(R.id.tv_jkys_doctor_line);
        mTvPinganDoctor = (TextView) findViewById(R.id.tv_pingan_doctor);
        mTvPinganDoctorLine = (TextView) findViewById(R.id.tv_pingan_doctor_line);
        mRltJkysDoctor.setOnClickListener(this);
        mRltPinganDoctor.setOnClickListener(this);
        // Both fragments must exist before the PagerAdapter below is created, because its
        // constructor copies these fields into its list.
        doctorsFragment = new DoctorsFragment();
        doctorsFragment2 = new PinganDoctorsFragment();
        adapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        // Applies page 0's tab state directly at start instead of waiting for a page change.
        onPageSelected(0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            mTvJkysDoctor.setSelected(true);
            mTvJkysDoctorLine.setSelected(true);
            mTvRight.setVisibility(View.VISIBLE);
            mTvPinganDoctor.setSelected(false);
            mTvPinganDoctorLine.setSelected(false);
        } else if (position == 1) {
            mTvJkysDoctor.setSelected(false);
            mTvJkysDoctorLine.setSelected(false);
            mTvRight.setVisibility(View.GONE);
            mTvPinganDoctor.setSelected(true);
            mTvPinganDoctorLine.setSelected(true);
        }
    }

    private FragmentTransaction getTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click, then the view id picks the action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.rlt_jkys_doctor:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rlt_pingan_doctor:
                viewPager.setCurrentItem(1);
                break;
            // The right-side title text acts as the search button; onPageSelected hides it on page
            // 1.
            case com.welletix.sociallib.R.id.btn_right_tv:
                LogController.insertLog("event-doclist-search");
                startActivity(new Intent(this, SearchDoctorActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logged on every resume, so returning from another screen counts as a new view.
        LogController.insertLog("page-doctor");
    }

    /**
     * Serves the two fragments in fixed order; a page position equals its index in the list.
     */
    class PagerAdapter extends FragmentPagerAdapter {

        List<BaseFragment> fragments = new ArrayList<BaseFragment>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(doctorsFragment);
            fragments.add(doctorsFragment2);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object item) {
            // POSITION_NONE tells the pager that every item has changed whenever
            // notifyDataSetChanged runs, so it drops and re-adds each page rather than keeping it.
            return POSITION_NONE;
        }

    }
}
