/*
 * Loads one sport plan by the id passed in the intent, shows its texts, targets and cover image,
 * and starts the exercise session. When the detail response arrives, sportDetail is set and bound
 * to the views, and then a SportingSaveData with a fresh UUID is built. That save data is filled
 * partly from the bound text views, so binding must happen before filling. Tapping start goes
 * ahead only when both objects exist: it starts SportService with the save data, opens
 * SportingActivity with the same data and the title, and closes this screen.
 */
package com.dorsafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.SportDetailData;
import com.dorsafen.result.SportingSaveData;
import com.dorsafen.service.SportService;
import com.dorsafen.tool.TimeUtil;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.ImageManager;
import com.ixrelor.util.LogUtil;

/**
 * 运动详情，开始运动
 */
public class SportDetailActivity extends BaseActivity implements MedicalVolleyListener {

    /**
     * Holds -1 when the intent carries no id, and any negative value skips the detail request.
     */
    private long sportId;
    private TextView titleText,synopsisText,subSynopsisText,stepTargetText,heartRateTargetText,timeText,subTitleText;
    private ImageView coverImage;

    private SportDetailData sportDetail;
    private SportingSaveData sportSaveData;

    private void initViews() {
        changeTitleColor(R.color.white);
        titleText = (TextView) findViewById(R.id.tv_tilte);
        synopsisText = (TextView) findViewById(R.id.tv_description);
        subSynopsisText = (TextView) findViewById(R.id.tv_description_goal);
        stepTargetText = (TextView) findViewById(R.id.tv_step);
        heartRateTargetText = (TextView) findViewById(R.id.tv_heartrate);
        timeText = (TextView) findViewById(R.id.tv_time);
        subTitleText = (TextView) findViewById(R.id.tv_description_goal_title);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        setTitle("运动方案");
    }

    private void bindDetail(SportDetailData data){
        // Concatenating with "" turns each value into text, so a null field is shown as "null".
        titleText.setText(data.getTitle() + "");
        synopsisText.setText(data.getSynopsis() + "");
        subTitleText.setText(data.getSubTitle() + "");
        stepTargetText.setText(data.getTargetStep() + "");
        // Target seconds are scaled by 1000 before formatting, e.g. 600 becomes 600000.
        timeText.setText(TimeUtil.ShowTime(data.getTargetSportSeconds() * 1000));
        subSynopsisText.setText(data.getSubSynopsis() + "");
        heartRateTargetText.setText(data.getTargetHeartRate() + "");
        // The image path from the response is appended to a fixed host, and icon_image_empty is
        // passed as the default image.
        ImageManager.loadImageByDefaultImage("http://static.health.example" + data.getImageUrl(), this, coverImage, R.drawable.icon_image_empty);
    }

    private void fillSaveData(SportingSaveData saveData){
        if (saveData != null){
            // Title and description are read back from the views bound just before, so they carry
            // the same text as the detail.
            saveData.setTitle(titleText.getText().toString());
            saveData.setDes(synopsisText.getText().toString());
            saveData.setImage("");
            if (sportDetail != null) {
                saveData.setSportTargetTime(sportDetail.getTargetSportSeconds() * 1000);
                saveData.setAudioUrl(sportDetail.getAudioUrl());
                saveData.setSportTime(sportDetail.getNowTime());
                saveData.setSportPlanId(sportDetail.getId());
            }
            // Targets are parsed back from the displayed text, e.g. "120" gives 120, so they
            // depend on bindDetail having written plain integers.
            saveData.setHeartrateTarget(Integer.parseInt(heartRateTargetText.getText().toString()));
            saveData.setStepTarget(Integer.parseInt(stepTargetText.getText().toString()));
            saveData.setStepPerMint(sportDetail.getStepPerMint());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_sport_detail);

        findViewById(R.id.tv_start_sport).setOnClickListener(this);
        initViews();
        LogUtil.addLog(this,"page-medical-sports-detail");
        sportId = getIntent().getLongExtra("id",-1L);
        if (sportId >= 0){
            showLoadDialog();
            MedicalApiManager.getSportDetail(this,sportId);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_start_sport:
                // Start does nothing until the detail response has arrived and the save data has
                // been built.
                if (sportDetail == null || sportSaveData == null) {
                    break;
                }
                Intent intent = new Intent(this,SportService.class);
                intent.putExtra("sportData",sportSaveData);

                // The service is started before the sporting screen opens, and both get the same
                // save data. finish() then removes this screen from the back stack.
                startService(intent);

                Intent intent1 = new Intent(this, SportingActivity.class);
                intent1.putExtra("title", sportDetail.getTitle());
                intent1.putExtra("detail", sportSaveData);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent1);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void successResult(String result, String url) {
        // Only the detail URL is handled, and here the loading dialog is hidden only after binding
        // and filling have finished.
        if (url.equals("http://api.health.example/medical/sports/detail")) {
            sportDetail = GSON.a(result, new TypeToken<SportDetailData>() {
            }.getType());
            bindDetail(sportDetail);
            sportSaveData = new SportingSaveData();
            // Each detail response produces a new save object with its own UUID.
            sportSaveData.genUUID();
            fillSaveData(sportSaveData);
            hideLoadDialog();
        }
    }

    @Override
    public void errorResult(String result, String url) {
        hideLoadDialog();
    }
}
