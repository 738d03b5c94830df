/*
 * Shows app version info and rows for the agreement page, sharing, and an update check. The
 * version label joins the app version with two counters read from shared preferences, each
 * defaulting to 1. onCreate runs an automatic check with the first-check flag true, and tapping
 * the update row clears the flag and checks again. Results reach a weakly referenced callback. It
 * shows a red dot and the latest version for recommended or forced upgrades and hides both for
 * latest or other outcomes, returning false in every case.
 */
package com.welletix.area_patient.area_mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.action.UpgradeActionUtil;
import com.ixrelor.area_patient.area_login.WebviewActivity;
import com.welletix.area_patient.area_share.ShareActivity;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.upgrade.listener.UpgradeCallback;
import com.welletix.upgrade.model.ValidationAppverPOJO;

import java.lang.ref.WeakReference;

/**
 * 关于掌上糖医
 *
 */
public class AboutActivity extends BaseSetMainContentViewActivity implements View.OnClickListener{
    private TextView mVersionId;
    private RelativeLayout mAgreement;
    private RelativeLayout mShare;
    private RelativeLayout mIdea;
    private RelativeLayout mCheckVersionUpdate;
    /**
     * True only for the automatic check in onCreate; set false once the user taps the update row
     * and never reset while the activity lives.
     */
    private boolean isFirstCheckUpata = true;

    private ImageView redpoint_iv;
    private TextView version_tv;

    @Override

    public void onClick(View v) {
        // The base handler runs first; rows are then matched by view identity, not by id.
        super.onClick(v);
        if(v == mAgreement){
            Intent it = new Intent();
            it.setClass(AboutActivity.this, WebviewActivity.class);
            startActivity(it);
        }else if(v==mShare){
            Intent intent = new Intent(AboutActivity.this, ShareActivity.class);
            startActivity(intent);
        }else if(v==mCheckVersionUpdate){
            isFirstCheckUpata = false;
            checkUpgrade();
        }
    }

    private void checkUpgrade(){
        UpgradeActionUtil.checkUpgrade(this,new UpgradeCallbackImpl(AboutActivity.this),0,isFirstCheckUpata);
    }

    /**
     * Static with a WeakReference, so each callback checks for a collected activity before
     * touching its views.
     */
    private static class UpgradeCallbackImpl implements UpgradeCallback {

        WeakReference<AboutActivity> activityWR;

        public UpgradeCallbackImpl(AboutActivity context) {
            this.activityWR = new WeakReference<AboutActivity>(context);
        }

        @Override
        public boolean recommonUpgrade(ValidationAppverPOJO validationAppverPOJO, boolean isInChineseMainLand) {
            AboutActivity aboutActivity = activityWR.get();
            if(aboutActivity == null)
                return false;
            // Recommended and forced upgrades update the same two views identically.
            aboutActivity.redpoint_iv.setVisibility(View.VISIBLE);
            aboutActivity.version_tv.setVisibility(View.VISIBLE);
            aboutActivity.version_tv.setText(validationAppverPOJO.getLatestVer());
            return false;
        }

        @Override
        public boolean forceUpgrade(ValidationAppverPOJO validationAppverPOJO) {
            AboutActivity aboutActivity = activityWR.get();
            if(aboutActivity == null)
                return false;
            aboutActivity.redpoint_iv.setVisibility(View.VISIBLE);
            aboutActivity.version_tv.setVisibility(View.VISIBLE);
            aboutActivity.version_tv.setText(validationAppverPOJO.getLatestVer());
            return false;
        }

        @Override
        public boolean latestVer(ValidationAppverPOJO validationAppverPOJO) {
            AboutActivity aboutActivity = activityWR.get();
            if(aboutActivity == null) {
                return false;
            }
            // GONE also removes the views' layout space.
            aboutActivity.redpoint_iv.setVisibility(View.GONE);
            aboutActivity.version_tv.setVisibility(View.GONE);

            return false;
        }

        @Override
        public boolean other(ValidationAppverPOJO other) {
            AboutActivity aboutActivity = activityWR.get();
            if(aboutActivity == null) {
                return false;
            }
            aboutActivity.redpoint_iv.setVisibility(View.GONE);
            aboutActivity.version_tv.setVisibility(View.GONE);

            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_about);
        setTitle("关于掌上糖医");
        mVersionId = (TextView)findViewById(R.id.tv_version_id);
        mAgreement = (RelativeLayout)findViewById(R.id.rel_agreement);
        mShare = (RelativeLayout)findViewById(R.id.rel_share);
        mIdea = (RelativeLayout)findViewById(R.id.rel_idea);
        mCheckVersionUpdate = (RelativeLayout)findViewById(R.id.rel_checkUpdate);
        redpoint_iv = (ImageView)findViewById(R.id.redpoint_iv);
        version_tv = (TextView)findViewById(R.id.version_tv);
        // Example: app version "2.0" with stored values 3 and 7 shows "2.0(3_7)"; a missing key
        // shows 1.
        mVersionId.setText(DeviceUtil.getAppVer(getApplicationContext())+"("+(SpUtil.getSP(this, "Key_RepoVersionCode_Zern", 1))
                + "_"+(SpUtil.getSP(this, "KEY_SOCIAL_VERSION_CODE_Zern", 1))+")");
        mAgreement.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mIdea.setOnClickListener(this);
        mCheckVersionUpdate.setOnClickListener(this);


        // Reset before the automatic check, so only the user's tap later sends false.
        isFirstCheckUpata = true;
        checkUpgrade();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logged on every resume, not only on first creation.
        LogController.insertLog("page-about");
    }
}
