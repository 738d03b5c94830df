/*
 * Collects a height and two weights from three TuneWheelBMI scales and submits them as body data.
 * initView seeds a DiagnosisCommitData with defaults, looks up the views and gives each wheel its
 * maximum and starting value. initEvent then attaches listeners that copy each wheel's value into
 * its TextView and snap values at or below the floor back to the floor. The confirm button's
 * onClick reads the three TextViews back, parses them into the shared DiagnosisCommitData and
 * sends it through MedicalApiManager. MedicalListenerImpl then hides the loading dialog and, when
 * the body-data submit succeeds, posts a completion event and calls
 * PTTopActivity.finishAllExceptMainForPTActivity.
 */
package com.dorsafen.activity.diagnose.htHomeNeed;

import com.welletix.medical_service.R;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.event.IndexSubmitCompleteEvent;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.DiagnosisCommitData;
import com.dorsafen.view.TuneWheelBMI;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * BMI计算器
 */
public class HomeNeedGestationBMIActivity extends BaseSetMainContentViewActivity{

    private TuneWheelBMI activity_bmicalculate_tunewheel_height;
    private TuneWheelBMI activity_bmicalculate_tunewheel_weight_before;
    private TuneWheelBMI activity_bmicalculate_tunewheel_weight_now;
    private TextView activity_bmicalculate_heightTv;
    private TextView activity_bmicalculate_weight_beforeTv;
    private TextView activity_bmicalculate_weight_nowTv;

    /**
     * Height bounds use the wheel's raw scale, and the height listener prints that value directly
     * as a whole number.
     */
    private final int MAX_HIEGHT = 200;
    private final int DEFAULT_HEIGHT = 160;
    private final int MIN_HEGIHT = 60;

    /**
     * Weight wheels count in tenths, because the listeners divide by 10 for display: 550 shows as
     * 55.0, which matches the 55.0 seeded in initView, and the floor of 200 shows as 20.
     */
    private final int MAX_WEIGHT_BEFORE = 1500;
    private final int DEFAULT_WIEGHT_BEFORE = 550;
    private final int MIN_WEIGHT_BEFORE = 200;

    private final int MAX_WEIGHT_NOW = 1500;
    private final int DEFAULT_WIEGHT_NOW = 550;
    private final int MIN_WEIGHT_NOW = 200;
    private TextView gestation_bmi_commit;
    private TextView title;

    private DiagnosisCommitData diagnosisCommitData = new DiagnosisCommitData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String titleStr = getIntent().getStringExtra("title");
        setTitle(TextUtils.isEmpty(titleStr) ? "妊娠健康档案" : titleStr);
        // The layout must be set before initView, because initView looks up the wheels and text
        // views inside it.
        setMainContentView(R.layout.activity_gestation_bmi);
        initView();
        // Listeners are attached only after initView has given every wheel its maximum and
        // starting value.
        initEvent();
    }

    private void initEvent() {
        activity_bmicalculate_tunewheel_height.setOnValueChangeListener(new TuneWheelBMI.OnValueChangeListener() {
            @Override
            public void onValueChange(float v) {
                // A value strictly above MIN_HEGIHT is shown truncated, so 172.6 becomes "172". A
                // value of 60 or less pins the wheel to 60 and shows "60". Either way the text is
                // an integer string that onClick can parse with Integer.parseInt.
                if (v > MIN_HEGIHT) {
                    activity_bmicalculate_heightTv.setText((int) v + "");
                    activity_bmicalculate_heightTv.setTextColor(Color.parseColor("#4991FD"));
                }else {
                    activity_bmicalculate_tunewheel_height.setmValue(MIN_HEGIHT);
                    activity_bmicalculate_heightTv.setText("60");
                    activity_bmicalculate_heightTv.setTextColor(Color.parseColor("#4991FD"));
                }
            }
        });

        activity_bmicalculate_tunewheel_weight_before.setOnValueChangeListener(new TuneWheelBMI.OnValueChangeListener() {
            @Override
            public void onValueChange(float v) {
                // The display uses the tenths scale, so a wheel value of 623 shows as 62.3.
                float v1 = v/10;
                // At or below 200 the wheel is pinned to 200 and the text reads "20". The
                // displayed weight therefore never drops below that floor before onClick parses
                // it.
                if (v > MIN_WEIGHT_BEFORE) {
                    activity_bmicalculate_weight_beforeTv.setText(v1 + "");
                    activity_bmicalculate_weight_beforeTv.setTextColor(Color.parseColor("#4991FD"));
                }else {
                    activity_bmicalculate_tunewheel_weight_before.setmValue( 200);
                    activity_bmicalculate_weight_beforeTv.setText("20");
                    activity_bmicalculate_weight_beforeTv.setTextColor(Color.parseColor("#4991FD"));
                }
            }
        });

        activity_bmicalculate_tunewheel_weight_now.setOnValueChangeListener(new TuneWheelBMI.OnValueChangeListener() {
            @Override
            public void onValueChange(float v) {
                float v1 = v/10;
                // Uses the same tenths scale and floor as the pre-pregnancy wheel, but writes to
                // the current-weight text view.
                if (v > MIN_WEIGHT_NOW) {
                    activity_bmicalculate_weight_nowTv.setText(v1 + "");
                    activity_bmicalculate_weight_nowTv.setTextColor(Color.parseColor("#4991FD"));
                }else {
                    activity_bmicalculate_tunewheel_weight_now.setmValue(200);
                    activity_bmicalculate_weight_nowTv.setText("20");
                    activity_bmicalculate_weight_nowTv.setTextColor(Color.parseColor("#4991FD"));
                }
            }
        });
    }

    private void initView() {

        // These seeds match the wheel defaults (160, and 550 / 10 = 55.0). onClick overwrites them
        // with the displayed text on confirm.
        diagnosisCommitData.setHeight(DEFAULT_HEIGHT);
        diagnosisCommitData.setWeight(55.0);
        diagnosisCommitData.setPreconceptionWeight(55.0);

        activity_bmicalculate_tunewheel_height = (TuneWheelBMI) findViewById(R.id.activity_bmicalculate_tunewheel_height);
        activity_bmicalculate_tunewheel_weight_before = (TuneWheelBMI) findViewById(R.id.activity_bmicalculate_tunewheel_weight_before);
        activity_bmicalculate_tunewheel_weight_now = (TuneWheelBMI) findViewById(R.id.activity_bmicalculate_tunewheel_weight_now);
        activity_bmicalculate_heightTv = (TextView) findViewById(R.id.activity_bmicalculate_heightTv);
        activity_bmicalculate_weight_beforeTv = (TextView) findViewById(R.id.activity_bmicalculate_weight_beforeTv);
        activity_bmicalculate_weight_nowTv = (TextView) findViewById(R.id.activity_bmicalculate_weight_nowTv);

        activity_bmicalculate_tunewheel_height.setmMaxValue(MAX_HIEGHT);
        activity_bmicalculate_tunewheel_height.setmValue(DEFAULT_HEIGHT);

        activity_bmicalculate_tunewheel_weight_before.setmMaxValue(MAX_WEIGHT_BEFORE);
        activity_bmicalculate_tunewheel_weight_before.setmValue(DEFAULT_WIEGHT_BEFORE);

        activity_bmicalculate_tunewheel_weight_now.setmMaxValue(MAX_WEIGHT_NOW);
        activity_bmicalculate_tunewheel_weight_now.setmValue(DEFAULT_WIEGHT_NOW);

        gestation_bmi_commit = (TextView) findViewById(R.id.gestation_bmi_commit);
        gestation_bmi_commit.setText("确认");
        // The activity handles the click itself, and onClick filters it by the commit button's id.
        gestation_bmi_commit.setOnClickListener(this);
    }

    /**
     * Static nested class that holds the activity only through a WeakReference, so a pending
     * request does not keep the activity alive. Every callback checks the reference before using
     * it.
     */
    static class MedicalListenerImpl implements GWResponseListener {

        private WeakReference<HomeNeedGestationBMIActivity> activityWR;

        public MedicalListenerImpl(HomeNeedGestationBMIActivity activity) {
            activityWR = new WeakReference<>(activity);
        }

        @Override
        public void errorResult(Serializable tag, String errorMsg, int reqApiNo, int errorCode) {
            if (activityWR != null && activityWR.get() != null) {
                activityWR.get().hideLoadDialog();
            }
        }

        @Override
        public void successResult(Serializable tag, String apiPath, int reqApiNo, int serverTime) {
            if (activityWR != null && activityWR.get() != null) {
                activityWR.get().hideLoadDialog();
                // Only a success on the body-data submit path finishes the flow: it posts an
                // IndexSubmitCompleteEvent to subscribers, then closes activities through
                // PTTopActivity.
                if (apiPath.equals("api/user/1.0/md_bodyDataSubmit")) {
                    // 发送数据提交完成事件
                    EventBus.getDefault().post(new IndexSubmitCompleteEvent());
                    PTTopActivity.finishAllExceptMainForPTActivity();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.gestation_bmi_commit) {
            // The dialog shown here is hidden by MedicalListenerImpl in both the error and the
            // success callback.
            showLoadDialog();
            // Reads the text views rather than the wheels, so the submitted numbers are exactly
            // what the listeners displayed, for example "55.0" becomes 55.0.
            diagnosisCommitData.setHeight(Integer.parseInt(activity_bmicalculate_heightTv.getText().toString()));
            diagnosisCommitData.setPreconceptionWeight(Double.parseDouble(activity_bmicalculate_weight_beforeTv.getText().toString()));
            diagnosisCommitData.setWeight(Double.parseDouble(activity_bmicalculate_weight_nowTv.getText().toString()));
            MedicalApiManager.commitBodyInfo(new MedicalListenerImpl(this), diagnosisCommitData);
        }
    }
}
