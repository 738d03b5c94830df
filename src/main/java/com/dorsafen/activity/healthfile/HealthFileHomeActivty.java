/*
 * Hosts the health-file screen: two tabs, a brief fragment and a detail fragment, share one
 * container, and a "报告" button opens the report entrance. Switching tabs hides both fragments,
 * then adds or shows the chosen one. The last chosen tab is stored in shared preferences and
 * restored on the next launch. Data passed to setHealthFileBaseData shows or hides the report
 * button, goes to the detail fragment or is cached until that fragment exists, and triggers a
 * one-time page log.
 */
package com.dorsafen.activity.healthfile;

import com.welletix.medical_service.R;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.jkysbase.SpUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.activity.other.ReportEntranceActivity;
import com.dorsafen.fragment.HealthFileBriefFragment;
import com.dorsafen.fragment.HealthFileDetailFragment;
import com.dorsafen.result.HealthFileBaseData;

public class HealthFileHomeActivty extends BaseSetMainContentViewActivity implements View.OnClickListener {
    private ImageView back;
    private TextView briefTv;
    private TextView detailTv;
    /**
     * Null until its tab is first shown, or until initData finds one the FragmentManager already
     * holds.
     */
    private HealthFileDetailFragment healthFileDetailFragment = null;
    private HealthFileBriefFragment healthFileBriefFragment = null;
    private FragmentManager fragmentManager;
    /**
     * Data that arrived while the detail fragment did not exist yet; null once it has been handed
     * over.
     */
    private HealthFileBaseData healthFileBaseData;

    /**
     * Becomes true once a page log is written, so later data does not log again.
     */
    private  boolean isAlreadyAddLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setMainContentView(R.layout.activity_healthfile_home);
        getRightView("报告").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(HealthFileHomeActivty.this, ReportEntranceActivity.class);
                startActivity(intent);
            }
        });
        // The report button stays hidden until setHealthFileBaseData sees a matching diabetes
        // type.
        mTvRight.setVisibility(View.GONE);


        initView();
        initData();

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 初始化界面元素
     */
    private void initView() {
        briefTv = (TextView) findViewById(R.id.health_head_brief);
        detailTv = (TextView) findViewById(R.id.health_head_detail);
        briefTv.setOnClickListener(this);
        detailTv.setOnClickListener(this);
        this.setTitle("健康档案");
    }


    private void initData() {
        fragmentManager = getSupportFragmentManager();
        // Looking fragments up by tag reuses instances the FragmentManager restored, so
        // setSelectTab does not add a second copy.
        healthFileBriefFragment = (HealthFileBriefFragment) fragmentManager.findFragmentByTag("brief");
        healthFileDetailFragment = (HealthFileDetailFragment) fragmentManager.findFragmentByTag("detail");
        // Tab 0 is always selected first. When the stored value is "detail", the brief fragment is
        // still created and is then hidden by a second transaction.
        setSelectTab(0);
        String brief = SpUtil.getSP(context, "healthfile", "brief");
        if ("detail".equals(brief)){
            this.setSelectTab(1);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.health_head_brief) {
                setSelectTab(0);
                // The chosen tab is stored under "healthfile" so initData can restore it on the
                // next launch.
                SpUtil.inputSP(context, "healthfile", "brief");

        } else if (viewId == R.id.health_head_detail) {
                SpUtil.inputSP(context, "healthfile", "detail");
                setSelectTab(1);
        }
    }

    private void setSelectTab(int i) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Both titles go back to the normal color and every existing fragment is hidden first.
        // That way only the chosen fragment ends up visible and highlighted.
        clearTabView();
        hideFragments(transaction);
        switch (i) {

            case 0:
                briefTv.setTextColor(context.getResources().getColor(R.color.food_text_blue));
                // The first visit adds the fragment under its tag; later visits only show it, so
                // it keeps its state.
                if (healthFileBriefFragment == null) {
                    healthFileBriefFragment = new HealthFileBriefFragment();
                    transaction.add(R.id.fragment_layout, healthFileBriefFragment, "brief");
                } else
                {
                    if (healthFileDetailFragment != null){
                        transaction.hide(healthFileDetailFragment);
                    }
                    transaction.show(healthFileBriefFragment);
                }
                break;

            case 1:
                detailTv.setTextColor(context.getResources().getColor(R.color.food_text_blue));
                if (healthFileDetailFragment == null) {
                    healthFileDetailFragment = new HealthFileDetailFragment();
                    transaction.add(R.id.fragment_layout, healthFileDetailFragment, "detail");
                } else {
                    if (healthFileBriefFragment != null){
                        transaction.hide(healthFileBriefFragment);
                    }
                    transaction.show(healthFileDetailFragment);
                }
                break;
        }

        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (healthFileBriefFragment != null) {
            transaction.hide(healthFileBriefFragment);
        }
        if (healthFileDetailFragment != null) {
            transaction.hide(healthFileDetailFragment);
        }
    }

    private void clearTabView() {
        briefTv.setTextColor(context.getResources().getColor(R.color.dialog_text_color));
        detailTv.setTextColor(context.getResources().getColor(R.color.dialog_text_color));
    }

    /**
     * 将缓存的数据重新设置一次
     */
    public void requestHealthFileBaseData(){
        // Sends the cached data through setHealthFileBaseData again, which hands it to the detail
        // fragment once that exists. Does nothing when nothing is cached.
        if (healthFileBaseData == null){
            return;
        }
        setHealthFileBaseData(healthFileBaseData);
    }

    /**
     * 供外部设置数据的方法
     * @param basicData 健康档案基础数据
     */
    public void setHealthFileBaseData(HealthFileBaseData basicData) {
        // The report button is shown only when the diabetes type text contains "1" or "2"; null
        // data or any null step hides it.
        if (basicData != null && basicData.getDiabetesType()!=null && basicData.getDiabetesType().getText()!=null && (basicData.getDiabetesType().getText().contains("1") || basicData.getDiabetesType().getText().contains("2"))) {
            mTvRight.setVisibility(View.VISIBLE);
        } else {
            mTvRight.setVisibility(View.GONE);
        }
        // With no detail fragment the data is kept for requestHealthFileBaseData. Otherwise it is
        // passed on and the cache is cleared.
        if (healthFileDetailFragment == null){
            healthFileBaseData = basicData;
        }else{
            healthFileDetailFragment.setHealthBaseData(basicData);
            healthFileBaseData = null;
        }
        // The flag turns true only when data with a user disease arrives, so calls with null data
        // keep trying.
        if(!isAlreadyAddLog){
            isAlreadyAddLog =isAlreadyAddLog(basicData);
        }
    }

    /**
     * Writes one page log chosen by disease name ("diabetes", "thyropathy" or anything else) and
     * returns true. Returns false without logging when the data or its disease is null.
     */
    private  boolean isAlreadyAddLog(HealthFileBaseData basicData){
        if (basicData != null && basicData.getUserDisease()!=null) {
            if (basicData.getUserDisease().getDiseaseName().equals("diabetes")) {
                LogController.insertLog("page-my-diabete-info");
            } else if(basicData.getUserDisease().getDiseaseName().equals("thyropathy")){
                LogController.insertLog("page-my-thyroid-info");
            }else {
                LogController.insertLog("page-my-others-info");

            }
            return true;

        } else {
            return false;
        }

    }
}
