/*
 * Collects height, pre-pregnancy weight and current weight from three tune wheels and sends them
 * on to the next step. `initView` reads the `DiagnosisCommitData` passed under "nextStepData",
 * sets the wheel ranges and restores stored values. `initEvent` then adds listeners that show each
 * wheel's value in its text view and push the wheel back up to its minimum. On commit, the values
 * are parsed from the text views, not the wheels, and the next screen is chosen by check type. The
 * activity joins the default EventBus and closes on a `HealthTestEvent`.
 */
package com.dorsafen.activity.diagnose.gestation;

import com.welletix.medical_service.R;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.event.HealthTestEvent;
import com.dorsafen.result.DiagnosisCommitData;
import com.dorsafen.view.TuneWheelBMI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GestationBMIActivity extends BaseSetMainContentViewActivity {

    /**
     * The height wheel works in whole units; both weight wheels work in tenths, which the
     * listeners divide by 10 for display.
     */
    private TuneWheelBMI activity_bmicalculate_tunewheel_height;
    private TuneWheelBMI activity_bmicalculate_tunewheel_weight_before;
    private TuneWheelBMI activity_bmicalculate_tunewheel_weight_now;

    private TextView activity_bmicalculate_heightTv;
    private TextView activity_bmicalculate_weight_beforeTv;
    private TextView activity_bmicalculate_weight_nowTv;

    /**
     * Only the maxima are passed to the wheels. The minima are applied by the listeners. Weight
     * bounds are in tenths, so 1500 shows as 150.0 and 200 as 20.
     */
    private final int MAX_HIEGHT = 200;
    private final int DEFAULT_HEIGHT = 160;
    private final int MIN_HEGIHT = 60;

    private final int MAX_WEIGHT_BEFORE = 1500;
    private final int DEFAULT_WIEGHT_BEFORE = 550;
    private final int MIN_WEIGHT_BEFORE = 200;

    private final int MAX_WEIGHT_NOW = 1500;
    private final int DEFAULT_WIEGHT_NOW = 550;
    private final int MIN_WEIGHT_NOW = 200;

    private DiagnosisCommitData diagnosisCommitData;

    private void initEvent() {

        // A value above 60 is shown truncated to an int; for example 172.6 shows "172". A value at
        // or below 60 snaps the wheel back to 60.
        activity_bmicalculate_tunewheel_height.setOnValueChangeListener(new TuneWheelBMI.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                if (value > MIN_HEGIHT) {
                    activity_bmicalculate_heightTv.setText((int) value + "");
                    activity_bmicalculate_heightTv.setTextColor(Color.parseColor("#4991FD"));
                } else {
                    activity_bmicalculate_tunewheel_height.setmValue(MIN_HEGIHT);
                    activity_bmicalculate_heightTv.setText("60");
                    activity_bmicalculate_heightTv.setTextColor(Color.parseColor("#4991FD"));
                }

            }
        });

        activity_bmicalculate_tunewheel_weight_before.setOnValueChangeListener(new TuneWheelBMI.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // For example, wheel 553 becomes 55.3 and shows "55.3". A value at or below 200
                // snaps the wheel back to 200 and shows "20" rather than the decimal form.
                float value1 = value / 10;
                if (value > MIN_WEIGHT_BEFORE) {
                    activity_bmicalculate_weight_beforeTv.setText(value1 + "");
                    activity_bmicalculate_weight_beforeTv.setTextColor(Color.parseColor("#4991FD"));
                } else {
                    activity_bmicalculate_tunewheel_weight_before.setmValue(MIN_WEIGHT_BEFORE);
                    activity_bmicalculate_weight_beforeTv.setText("20");
                    activity_bmicalculate_weight_beforeTv.setTextColor(Color.parseColor("#4991FD"));
                }
            }
        });

        activity_bmicalculate_tunewheel_weight_now.setOnValueChangeListener(new TuneWheelBMI.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                float value2 = value / 10;
                if (value > MIN_WEIGHT_NOW) {
                    activity_bmicalculate_weight_nowTv.setText(value2 + "");
                    activity_bmicalculate_weight_nowTv.setTextColor(Color.parseColor("#4991FD"));
                } else {
                    activity_bmicalculate_tunewheel_weight_now.setmValue(MIN_WEIGHT_NOW);
                    activity_bmicalculate_weight_nowTv.setText("20");
                    activity_bmicalculate_weight_nowTv.setTextColor(Color.parseColor("#4991FD"));
                }
            }
        });

        // Balanced by the unregister in `onDestroy`.
        EventBus.getDefault().register(this);

    }

    private void initView() {
        // May be null. Each measurement is restored only when both the record and that field are
        // non-null.
        diagnosisCommitData = (DiagnosisCommitData) getIntent().getSerializableExtra("nextStepData");

        activity_bmicalculate_tunewheel_height = (TuneWheelBMI) findViewById(R.id.activity_bmicalculate_tunewheel_height);
        activity_bmicalculate_tunewheel_weight_before = (TuneWheelBMI) findViewById(R.id.activity_bmicalculate_tunewheel_weight_before);
        activity_bmicalculate_tunewheel_weight_now = (TuneWheelBMI) findViewById(R.id.activity_bmicalculate_tunewheel_weight_now);

        activity_bmicalculate_heightTv = (TextView) findViewById(R.id.activity_bmicalculate_heightTv);
        activity_bmicalculate_weight_beforeTv = (TextView) findViewById(R.id.activity_bmicalculate_weight_beforeTv);
        activity_bmicalculate_weight_nowTv = (TextView) findViewById(R.id.activity_bmicalculate_weight_nowTv);

        activity_bmicalculate_tunewheel_height.setmMaxValue(MAX_HIEGHT);
        // The text views are filled here only from stored values. The default branches set just
        // the wheel, and they run before `initEvent` attaches any listener.
        if (diagnosisCommitData != null && diagnosisCommitData.getHeight() != null) {
            activity_bmicalculate_tunewheel_height.setmValue(diagnosisCommitData.getHeight());
            activity_bmicalculate_heightTv.setText(diagnosisCommitData.getHeight() + "");
        } else {
            activity_bmicalculate_tunewheel_height.setmValue(DEFAULT_HEIGHT);
        }

        activity_bmicalculate_tunewheel_weight_before.setmMaxValue(MAX_WEIGHT_BEFORE);
        if (diagnosisCommitData != null && diagnosisCommitData.getPreconceptionWeight() != null) {
            // Stored weights are multiplied by 10 and truncated to fit the tenth-based wheel; for
            // example 60.5 becomes 605.
            activity_bmicalculate_tunewheel_weight_before.setmValue((int) (diagnosisCommitData.getPreconceptionWeight() * 10));
            activity_bmicalculate_weight_beforeTv.setText(diagnosisCommitData.getPreconceptionWeight() + "");
        } else {
            activity_bmicalculate_tunewheel_weight_before.setmValue(DEFAULT_WIEGHT_BEFORE);
        }

        activity_bmicalculate_tunewheel_weight_now.setmMaxValue(MAX_WEIGHT_NOW);
        if (diagnosisCommitData != null && diagnosisCommitData.getWeight() != null) {
            activity_bmicalculate_tunewheel_weight_now.setmValue((int) (diagnosisCommitData.getWeight() * 10));
            activity_bmicalculate_weight_nowTv.setText(diagnosisCommitData.getWeight() + "");
        } else {
            activity_bmicalculate_tunewheel_weight_now.setmValue(DEFAULT_WIEGHT_NOW);
        }

        findViewById(R.id.gestation_bmi_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.gestation_bmi_commit) {

            // A record is created here when none was passed in, so commit works without prior
            // steps.
            if (diagnosisCommitData == null) {
                diagnosisCommitData = new DiagnosisCommitData();
            }
            // Height is parsed as an int because the height listener writes whole numbers. The
            // weight texts are decimal strings such as "55.3".
            diagnosisCommitData.setHeight(Integer.parseInt(activity_bmicalculate_heightTv.getText().toString()));
            diagnosisCommitData.setPreconceptionWeight(Double.parseDouble(activity_bmicalculate_weight_beforeTv.getText().toString()));
            diagnosisCommitData.setWeight(Double.parseDouble(activity_bmicalculate_weight_nowTv.getText().toString()));


            Intent intent = new Intent();
            // Checking for null before comparing avoids unboxing a null check type. Type 12 leads
            // to `ChooseDiseaseTypeActivity`, which branches on that same value; every other
            // value, including null, leads to `GestationDiabeticHistoryActivity`.
            if (diagnosisCommitData.getCheckType() != null && diagnosisCommitData.getCheckType() == 12) {
                intent.setClass(this, ChooseDiseaseTypeActivity.class);

            } else {
                intent.setClass(this, GestationDiabeticHistoryActivity.class);
            }
            intent.putExtra("nextStepData", diagnosisCommitData);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.health_test));
        setMainContentView(R.layout.activity_gestation_bmi);
        // `initEvent` attaches listeners to the wheels found in `initView`, so this order is
        // required.
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HealthTestEvent event) {
        finish();
    }
}
