/*
 * Entry screen for the complication risk assessment: it sets the title and layout, opens
 * SelectSymptomActivity when the start button is tapped, and logs a page key.
 */
package com.welletix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.daltevik.wentang.R;

import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.LogUtil;

public class RiskAssessActivity extends BaseActivity {
    View startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("并发症风险评估");

        setMainContentView(R.layout.activity_risk_assess);

        startButton = findViewById(R.id.startAssess);

        // Each tap starts a new SelectSymptomActivity; this screen is not finished, so it stays on
        // the back stack.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RiskAssessActivity.this, SelectSymptomActivity.class);
                startActivity(intent);
            }
        });

        LogUtil.addLog(context, "page-complication-risk");
    }
}
