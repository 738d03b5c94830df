/*
 * Hosts a weekly and a monthly report fragment in one container and switches between them with two
 * tabs. setupFragments creates and adds both fragments once, with the monthly one shown first.
 * Each tab tap then shows its own fragment in a fresh transaction and restyles both labels and
 * indicators, so only that tab looks selected. The back icon closes the screen.
 */
package com.dorsafen.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsafen.fragment.MonthlyReportFragment;
import com.dorsafen.fragment.WeeklyReportFragment;
import com.ixrelor.base.BaseActivity;

/**
 * 报告入口。包含周报、月报入口
 */
public class ReportEntranceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private LinearLayout weeklyTab,monthlyTab;
    private TextView weeklyLabel,weeklyIndicator,monthlyLabel,monthlyIndicator;

    /**
     * Assigned in setupFragments, which onCreate runs before any click can reach onClick.
     */
    private FragmentManager fragmentManager;
    private WeeklyReportFragment weeklyFragment;
    private MonthlyReportFragment monthlyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_entrance);

        initViews();
        setupFragments();
    }

    private void setupFragments() {
        fragmentManager = getSupportFragmentManager();
        // Both fragments are created and added up front and kept for the life of the screen, so
        // switching tabs reuses them instead of rebuilding them.
        weeklyFragment = new WeeklyReportFragment();
        monthlyFragment = new MonthlyReportFragment();
        FragmentTransaction transaction = fragmentManager.a();
        transaction.a(R.id.fragmentContainer,monthlyFragment);
        transaction.a(R.id.fragmentContainer,weeklyFragment);
        // The monthly report is the one shown when the screen opens, even though the weekly
        // fragment was added last.
        transaction.show(monthlyFragment).b(weeklyFragment).a();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        weeklyTab = (LinearLayout) findViewById(R.id.weeklyTab);
        weeklyLabel = (TextView) findViewById(R.id.weeklyLabel);
        weeklyIndicator = (TextView) findViewById(R.id.weeklyIndicator);
        monthlyTab = (LinearLayout) findViewById(R.id.monthlyTab);
        monthlyLabel = (TextView) findViewById(R.id.monthlyLabel);
        monthlyIndicator = (TextView) findViewById(R.id.monthlyIndicator);

        weeklyTab.setOnClickListener(this);
        monthlyTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // A transaction is started on every click, including the back icon and unknown views, but
        // only the two tab branches use it.
        FragmentTransaction transaction = fragmentManager.a();
        switch (vId){
            case R.id.weeklyTab:
                // The selected tab gets an opaque white label. The other tab gets the same white
                // with alpha 0x90, so it looks dimmed.
                weeklyLabel.setTextColor(Color.parseColor("#ffffffff"));
                weeklyIndicator.setBackgroundResource(R.drawable.bg_selected_report_tab);
                monthlyLabel.setTextColor(Color.parseColor("#90ffffff"));
                monthlyIndicator.setBackgroundResource(R.drawable.bg_unselected_report_tab);
                transaction.show(weeklyFragment).b(monthlyFragment).a();
                break;
            case R.id.monthlyTab:
                weeklyLabel.setTextColor(Color.parseColor("#90ffffff"));
                weeklyIndicator.setBackgroundResource(R.drawable.bg_unselected_report_tab);
                monthlyLabel.setTextColor(Color.parseColor("#ffffffff"));
                monthlyIndicator.setBackgroundResource(R.drawable.bg_selected_report_tab);
                transaction.show(monthlyFragment).b(weeklyFragment).a();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
