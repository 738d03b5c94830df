/*
 * Screen with a fixed title that holds a single ReportFragment in its main layout, logs a
 * report-list page view on each resume, and closes itself when the back control is clicked.
 */
package com.ixrelor.area_patient.area_clinic;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.daltevik.wentang.R;

import com.welletix.jkyslog.LogController;
import com.ixrelor.base.BaseSetMainContentViewActivity;

public class HealthGuideActivity extends BaseSetMainContentViewActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_main_recipe_new);
        setTitle("健康指导");
        ReportFragment reportFragment = new ReportFragment();
        // A new ReportFragment is added and shown in one transaction, committed each time onCreate
        // runs.
        getTransaction().add(R.id.main_layout, reportFragment).show(reportFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-report-list");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private FragmentTransaction getTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
