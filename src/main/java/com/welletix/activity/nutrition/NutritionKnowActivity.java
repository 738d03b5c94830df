/*
 * Shows the nutrition overview text and links to the treatment goal list, the treatment principle
 * list and the nutrition assessment options. The overview is first filled from a cached string
 * under "nutrition-assess-intro" and then from a fresh request handled in handleResult. The goal
 * and principle links pass whatever introData holds at click time to NutritionListActivity. The
 * type extra, 0 or 1, chooses which part of that data is listed.
 */
package com.welletix.activity.nutrition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.activity.base.TaskActivity;
import com.ixrelor.preference.PreferenceHelper;
import com.ixrelor.network.MTBeanFactory;
import com.ixrelor.util.LogUtil;

/**
 *	营养知多少Activity
 */
public class NutritionKnowActivity extends TaskActivity {
    // UI
    private Button guideButton;
    private TextView overviewView;
    private LinearLayout targetLayout;
    private LinearLayout favoriteLayout;

    /**
     * One Intent field shared by every click, and each branch builds a new Intent before starting
     * it.
     */
    private Intent intent;

    // Data
    private NutritionAssessIntroPOJO introData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("营养知多少");
        setMainContentView(R.layout.activity_nutrition_know);

        guideButton = (Button)findViewById(R.id.btn_guide);
        overviewView = (TextView)findViewById(R.id.tv_overview);
        favoriteLayout = (LinearLayout)findViewById(R.id.ll_my_favorite);
        targetLayout = (LinearLayout)findViewById(R.id.ll_setting_target);

        guideButton.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
        targetLayout.setOnClickListener(this);

        // 加载缓存
        loadCachedIntro();

        requestIntro();

        // 采集路径
        LogUtil.addLog(context, "page-nutrition-advice");
    }

    /**
     * 加载本地缓存的营养评估简介内容
     */
    private void loadCachedIntro() {
        // Read under the same name that the request below uses.
        final String introStr = PreferenceHelper.getInstance(context).getString("nutrition-assess-intro");
        if(introStr != null) {
            // Only a bean of the intro type is used; anything else leaves the overview untouched
            // until the response arrives.
            Object bean = MTBeanFactory.getBean(introStr);
            if(bean instanceof NutritionAssessIntroPOJO) {
                introData = (NutritionAssessIntroPOJO)bean;
                if(introData != null) overviewView.setText(introData.getOverview());
            }
        }
    }


    /**
     * 请求营养评估简介内容
     */
    private void requestIntro() {
        // 获取营养评估简介内容
        sendRequest(null, "nutrition-assess-intro", true,true);
    }

    @Override
    public void handleResult(String what, Object o) {
        // Replaces any cached introData, so later clicks pass the fresh copy.
        if("nutrition-assess-intro".equals(what)) {
            introData = (NutritionAssessIntroPOJO)o;
            showIntro(introData);
        }
    }

    /**
     * 显示营养评估简介内容
     */
    private void showIntro(NutritionAssessIntroPOJO nutritionAssessIntroPOJO) {
        if(nutritionAssessIntroPOJO != null) overviewView.setText(nutritionAssessIntroPOJO.getOverview());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opens the goal list with type 0. introData may still be null if neither the cache
            // nor the response supplied it, and NutritionListActivity then leaves its items null.
            case R.id.ll_setting_target:

                // 治疗目标
                intent = new Intent(this, NutritionListActivity.class);
                intent.putExtra("nutritionAssessIntroPOJO", introData);
                intent.putExtra("type", 0); // type为0时，是治疗目标
                intent.putExtra("title", "营养治疗目标");
                startActivity(intent);

                break;
            // The ll_my_favorite row opens the treatment principle list with type 1.
            case R.id.ll_my_favorite:
                // 治疗原则
                intent = new Intent(this, NutritionListActivity.class);
                intent.putExtra("nutritionAssessIntroPOJO", introData);
                intent.putExtra("type", 1); // type为1时，是治疗原则
                intent.putExtra("title", "营养治疗原则");
                startActivity(intent);

                break;
            // The guide button leads on to the assessment options screen, which in turn opens
            // NutritionListActivity with type 2.
            case R.id.btn_guide:
                intent = new Intent(this, NutritionAssessOptionActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
