/*
 * Shows an explanation of a blood sugar reading, taken from a BloodFeedBackResult passed in the
 * KEYINTENT extra. Its status picks a low, normal or high icon, and its tips, cause, treatment and
 * education texts fill the page. Each of the last three sections is hidden when its text is empty.
 * Every resume records a page-view log entry.
 */
package com.dorsafen.activity.other;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.result.BloodFeedBackResult;

/**
 * 血糖状态解释页面
 */
public class BloodSugarExplainActivity extends BaseSetMainContentViewActivity {
    private TextView tvstatusTitle;
    private TextView tvReason;
    private TextView tvDeal;
    private TextView tvEducation;
    private ImageView ivMark;
    private View aeraReason;
    private View aeraDeal;
    private View aeraEducation;
    public static final String KEYINTENT = "keyintent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_bloodsugarexplain);
        setTitle("血糖状态说明");
        tvstatusTitle = (TextView) findViewById(R.id.bloodstatus_title);
        tvReason = (TextView) findViewById(R.id.tv_reason);
        tvDeal = (TextView) findViewById(R.id.tv_deal);
        tvEducation = (TextView) findViewById(R.id.tv_education);
        ivMark = (ImageView) findViewById(R.id.iv_mark);
        aeraReason = findViewById(R.id.area_reason);
        aeraDeal = findViewById(R.id.area_deal);
        aeraEducation = findViewById(R.id.area_education);

        // The extra must be present, since result is read without a null check.
        BloodFeedBackResult result = (BloodFeedBackResult) getIntent().getSerializableExtra(KEYINTENT);
        int status = result.getStatus();
        // Only -1, 0 and 1 are mapped; any other status leaves the image as the layout defines it.
        switch (status) {
            case -1:
                ivMark.setImageResource(R.drawable.blood_low_status);
                break;
            case 0:
                ivMark.setImageResource(R.drawable.bloodnormal_status);
                break;
            case 1:
                ivMark.setImageResource(R.drawable.bloodhigh_status);
                break;
        }
        tvstatusTitle.setText(result.getTips());
        tvReason.setText(result.getCause());
        // The text is set first and the whole section, label included, is then hidden when empty,
        // so an empty cause removes the reason block.
        if (TextUtils.isEmpty(result.getCause())) {
            aeraReason.setVisibility(View.GONE);
        }
        tvDeal.setText(result.getTreat());
        if (TextUtils.isEmpty(result.getTreat())) {
            aeraDeal.setVisibility(View.GONE);
        }
        tvEducation.setText(result.getTeach());
        if (TextUtils.isEmpty(result.getTeach())) {
            aeraEducation.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen logs the view again.
        LogController.insertLog("page-glucose-intro");
    }
}
