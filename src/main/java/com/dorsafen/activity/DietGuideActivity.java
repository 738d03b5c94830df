/*
 * Shows the diet guide text for the "COMPLICATION" rule. onCreate inflates the layout and finds
 * the views, then sets the "dietRedpoint" preference and starts the guide-rule request with this
 * activity as listener. It then wires the back button and logs the page view. Both successResult
 * and errorResult hide the loading dialog, and only a success for the guide-rule URL fills the
 * content view.
 */
package com.dorsafen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.welletix.tools.PreferenceUtils;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.GuideRuleData;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.LogUtil;

public class DietGuideActivity extends BaseActivity implements MedicalVolleyListener {

    private ImageView backButton;
    private TextView contentText;

    private void loadGuideRule() {
        showLoadDialog();
        // The activity itself is the listener, so the reply comes back through successResult or
        // errorResult, and both close the dialog opened above.
        MedicalApiManager.guideRule(DietGuideActivity.this, "COMPLICATION");
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back_view);
        contentText = (TextView) findViewById(R.id.diet_guide_content);
    }

    @Override
    public void errorResult(String result, String url) {
        hideLoadDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                this.finish();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_guide);
        initViews();
        // DietHomeActivity reads this flag in onResume and after its service header loads; once
        // this page has been opened, its red dot stays hidden.
        PreferenceUtils.put(this, "dietRedpoint", true);
        loadGuideRule();
        bindListeners();
        LogUtil.addLog(context, "page-medical-meal-attention");
    }

    @Override
    public void successResult(String result, String url) {
        hideLoadDialog();
        if ("http://api.healthapp.example/medical/diet/guideRule".equals(url)) {
            GuideRuleData mGuideRuleData = (GuideRuleData) GSON.a(result, new TypeToken<GuideRuleData>() {
            }.getType());
            if (mGuideRuleData != null) {
                contentText.setText(mGuideRuleData.getContent() + "");
            }
        }
    }
}
