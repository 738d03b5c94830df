/*
 * Entry screen that closes at once when started with an "exit" extra. Otherwise it sets up Umeng
 * analytics, logs a run event, and then hands off to HelloActivity and finishes. Its pause and
 * resume calls report to the analytics agent.
 */
package com.ixrelor;

import android.content.Intent;
import android.os.Bundle;

import com.ixrelor.area_patient.area_login.HelloActivity;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.network.OnResponseListener;
import com.ixrelor.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

public class LaunchActivity extends BaseActivity implements OnResponseListener {
    private String emptyText = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the presence of the extra is checked; its value is ignored.
        if (getIntent().hasExtra("exit")) {
            finish();
        } else {
            setContentView(R.layout.activity_launch);
            LogUtil.addLog(context, "run");
            MobclickAgent.setDebugMode(false);
            MobclickAgent.updateOnlineConfig(context);
            // Turns off automatic per-activity time tracking; the onPause and onResume calls below
            // still report sessions.
            MobclickAgent.openActivityDurationTrack(false);
            startActivity(new Intent(this, HelloActivity.class));
            finish();
        }
    }

    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }
}
