/*
 * Reports resume and pause to LogController and marks page start and end on each. Subclasses may
 * override pageStartTime and pageStopTime to change the page events.
 */
package com.welletix.jkyswidget;

import android.support.v7.app.AppCompatActivity;

import com.welletix.jkyslog.LogController;

/**
 * log打点的基类
 *
 */
public class BaseLogActivity extends AppCompatActivity{

    @Override
    protected void onResume() {
        super.onResume();
        LogController.onResume(this);
        pageStartTime();
    }

    public void pageStartTime(){
        LogController.onPageStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogController.onPause(this);
        pageStopTime();
    }

    public void pageStopTime(){
        LogController.onPageEnd(this);
    }
}
