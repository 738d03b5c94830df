/*
 * Lets the user pick one of four diabetes-type options during a health test and sends the choice
 * on to the next step. `initView` binds the views, `initEvent` wires the clicks and joins the
 * default EventBus, and `initData` restores an earlier choice from the `DiagnosisCommitData`
 * passed in under "nextStepData". The four `isCheck…` methods share `digType`, the code of the
 * selected option. On commit, `onClick` writes `digType` into the data and picks the next screen
 * from the check type, the chosen code and `getDeliverTpt`. A `HealthTestEvent` on the bus closes
 * the screen.
 */
package com.dorsafen.activity.diagnose.gestation;

import com.welletix.medical_service.R;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.activity.diagnose.CommonDiseaseActivity;
import com.dorsafen.activity.diagnose.DiagnosisResultActivity;
import com.dorsafen.activity.diagnose.HighRiskModelChoiceActivity;
import com.dorsafen.event.HealthTestEvent;
import com.dorsafen.result.DiagnosisCommitData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择疾病类型
 */
public class ChooseDiseaseTypeActivity extends BaseSetMainContentViewActivity {

    /**
     * Each option has three views: a frame, a label and a check icon. The `isCheck…` methods
     * restyle all three together, so they must stay in step.
     */
    private TextView ges_diabetic_type_tv;
    private TextView ges_diabetic_no_type_tv;
    private TextView ges_merge_diabetic_type_tv;
    private TextView ges_no_filter_tv;

    private FrameLayout ges_diabetic_type_fl;
    private FrameLayout ges_diabetic_no_type_fl;
    private FrameLayout ges_merge_diabetic_type_fl;
    private FrameLayout ges_no_filter_fl;

    private View ges_diabetic_type_icon;
    private View ges_diabetic_no_type_icon;
    private View ges_merge_diabetic_type_icon;
    private View ges_no_filter_icon;

    /**
     * The shared record passed between screens under "nextStepData". It is null when the caller
     * sends none, and is then created only on commit.
     */
    private DiagnosisCommitData diagnosisCommitData;

    /**
     * The code of the selected option, one of 3, 8, 9 or 7. The default of 3 is what gets
     * submitted if nothing else was chosen or restored.
     */
    private int digType = 3;

    private Dialog mDialog;
    /**
     * 是否显示重测
     */
    public static String IS_NEED_SHOW_RETEST = "isNeedShowRetest";

    /**
     * 初始化控件
     */
    private void initView() {
        // `initEvent` and `initData` both use these fields, so this must run first.
        ges_diabetic_type_fl = (FrameLayout) findViewById(R.id.ges_diabetic_type_fl);
        ges_diabetic_no_type_fl = (FrameLayout) findViewById(R.id.ges_diabetic_no_type_fl);
        ges_merge_diabetic_type_fl = (FrameLayout) findViewById(R.id.ges_merge_diabetic_type_fl);
        ges_no_filter_fl = (FrameLayout) findViewById(R.id.ges_no_filter_fl);

        ges_diabetic_type_tv = (TextView) findViewById(R.id.ges_diabetic_type_tv);
        ges_diabetic_no_type_tv = (TextView) findViewById(R.id.ges_diabetic_no_type_tv);
        ges_merge_diabetic_type_tv = (TextView) findViewById(R.id.ges_merge_diabetic_type_tv);
        ges_no_filter_tv = (TextView) findViewById(R.id.ges_no_filter_tv);

        ges_diabetic_type_icon = findViewById(R.id.ges_diabetic_type_icon);
        ges_diabetic_no_type_icon = findViewById(R.id.ges_diabetic_no_type_icon);
        ges_merge_diabetic_type_icon = findViewById(R.id.ges_merge_diabetic_type_icon);
        ges_no_filter_icon = findViewById(R.id.ges_no_filter_icon);
    }

    private void initData() {
        // A missing extra gives null; the whole restore step is then skipped and `digType` stays
        // 3.
        diagnosisCommitData = (DiagnosisCommitData) getIntent().getSerializableExtra("nextStepData");
        // Without this flag no listener is attached to the retest title view here.
        if (getIntent().getBooleanExtra(IS_NEED_SHOW_RETEST, false)) { // 重测
            getRightView("重测").setOnClickListener(this);
        }
        if (diagnosisCommitData != null) {

            int diabetesType = diagnosisCommitData.getDiabetesType();
            // Restores the stored type as the single selected option. A value other than 3, 8, 9
            // or 7 matches no case, so no option is restyled and `digType` keeps its default.
            switch (diabetesType) {
                case 3:

                    isCheckGD(true);
                    isCheckNoType(false);
                    isCheckGesMergeDiabe(false);
                    isCheckNoFilter(false);
                    break;
                case 8:
                    isCheckGD(false);
                    isCheckNoType(true);
                    isCheckGesMergeDiabe(false);
                    isCheckNoFilter(false);
                    break;
                case 9:
                    isCheckGD(false);
                    isCheckNoType(false);
                    isCheckGesMergeDiabe(true);
                    isCheckNoFilter(false);
                    break;
                case 7:
                    isCheckGD(false);
                    isCheckNoType(false);
                    isCheckGesMergeDiabe(false);
                    isCheckNoFilter(true);
                    break;
            }

        }
    }


    private void initEvent() {

        ges_diabetic_type_fl.setOnClickListener(this);
        ges_diabetic_no_type_fl.setOnClickListener(this);
        ges_merge_diabetic_type_fl.setOnClickListener(this);
        ges_no_filter_fl.setOnClickListener(this);
        findViewById(R.id.gestation_choose_db_type_commit).setOnClickListener(this);

        // Balanced by the unregister in `onDestroy`; EventBus throws if the same object is
        // registered twice.
        EventBus.getDefault().register(this);

    }

    /**
     * Each of the four `isCheck…` methods works the same way: true sets `digType` and the selected
     * style, while false only restyles and never touches `digType`. One true call plus three false
     * calls therefore leaves `digType` at the chosen code in any call order.
     */
    private void isCheckGD(boolean isCheck) {
        if (isCheck) {
            digType = 3;
            ges_diabetic_type_fl.setBackgroundResource(R.drawable.blue_retangle_select_bg);
            ges_diabetic_type_tv.setTextColor(getResources().getColor(R.color.white));
            ges_diabetic_type_icon.setVisibility(View.VISIBLE);
        } else {
            ges_diabetic_type_fl.setBackgroundResource(R.drawable.gray_retangle_unselect_bg);
            ges_diabetic_type_tv.setTextColor(getResources().getColor(R.color.text_999999));
            ges_diabetic_type_icon.setVisibility(View.GONE);
        }
    }

    private void isCheckNoType(boolean isCheck) {
        if (isCheck) {
            digType = 8;
            ges_diabetic_no_type_fl.setBackgroundResource(R.drawable.blue_retangle_select_bg);
            ges_diabetic_no_type_tv.setTextColor(getResources().getColor(R.color.white));
            ges_diabetic_no_type_icon.setVisibility(View.VISIBLE);
        } else {
            ges_diabetic_no_type_fl.setBackgroundResource(R.drawable.gray_retangle_unselect_bg);
            ges_diabetic_no_type_tv.setTextColor(getResources().getColor(R.color.text_999999));
            ges_diabetic_no_type_icon.setVisibility(View.GONE);
        }
    }

    private void isCheckGesMergeDiabe(boolean isCheck) {
        if (isCheck) {
            digType = 9;
            ges_merge_diabetic_type_fl.setBackgroundResource(R.drawable.blue_retangle_select_bg);
            ges_merge_diabetic_type_tv.setTextColor(getResources().getColor(R.color.white));
            ges_merge_diabetic_type_icon.setVisibility(View.VISIBLE);
        } else {
            ges_merge_diabetic_type_fl.setBackgroundResource(R.drawable.gray_retangle_unselect_bg);
            ges_merge_diabetic_type_tv.setTextColor(getResources().getColor(R.color.text_999999));
            ges_merge_diabetic_type_icon.setVisibility(View.GONE);
        }
    }

    private void isCheckNoFilter(boolean isCheck) {
        if (isCheck) {
            digType = 7;
            ges_no_filter_fl.setBackgroundResource(R.drawable.blue_retangle_select_bg);
            ges_no_filter_tv.setTextColor(getResources().getColor(R.color.white));
            ges_no_filter_icon.setVisibility(View.VISIBLE);
        } else {
            ges_no_filter_fl.setBackgroundResource(R.drawable.gray_retangle_unselect_bg);
            ges_no_filter_tv.setTextColor(getResources().getColor(R.color.text_999999));
            ges_no_filter_icon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, so it can handle its own views before the ids below
        // are tested.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_right_tv) {//重测
            // Opens `CommonDiseaseActivity` without forwarding "nextStepData", and this screen
            // stays open.
            startActivity(new Intent(this, CommonDiseaseActivity.class));
        } else if (id == R.id.ges_diabetic_type_fl) {
            isCheckGD(true);
            isCheckNoType(false);
            isCheckGesMergeDiabe(false);
            isCheckNoFilter(false);
        } else if (id == R.id.ges_diabetic_no_type_fl) {
            isCheckNoType(true);
            isCheckGD(false);
            isCheckGesMergeDiabe(false);
            isCheckNoFilter(false);
        } else if (id == R.id.ges_merge_diabetic_type_fl) {
            isCheckNoType(false);
            isCheckGD(false);
            isCheckGesMergeDiabe(true);
            isCheckNoFilter(false);
        } else if (id == R.id.ges_no_filter_fl) {
            isCheckNoType(false);
            isCheckGD(false);
            isCheckGesMergeDiabe(false);
            isCheckNoFilter(true);
        } else if (id == R.id.gestation_choose_db_type_commit) {

            // The null checks must come before `!= 12`, because comparing a null boxed check type
            // would throw on unboxing. Every case other than check type 12, including no data at
            // all, goes straight to the result page.
            if (diagnosisCommitData == null || diagnosisCommitData.getCheckType() == null || diagnosisCommitData.getCheckType() != 12) {
                if (diagnosisCommitData == null) {
                    diagnosisCommitData = new DiagnosisCommitData();
                }
                diagnosisCommitData.setDiabetesType(digType);
                // Treatment "3" is written only on the paths to the result page; the paths to
                // further screens leave it as it came in.
                diagnosisCommitData.setTreatment("3");
                Intent intent = new Intent(this, DiagnosisResultActivity.class);
                intent.putExtra("nextStepData", diagnosisCommitData);
                startActivity(intent);
                return;
            }

            // From here on the data is non-null and the check type is 12.
            Intent intent = new Intent();
            // Codes 3 and 7 use a limit of 6. For example, `getDeliverTpt` 6 leads to
            // `DiagnosisResultActivity`, while 7 leads to `HTPostpartumOGTTActivity`.
            if (digType == 3 || digType == 7) {
                if (diagnosisCommitData.getDeliverTpt() <= 6) {//分娩时间≤6月，直接进入结果页
                    diagnosisCommitData.setDiabetesType(digType);
                    diagnosisCommitData.setTreatment("3");
                    intent.setClass(this, DiagnosisResultActivity.class);
                    intent.putExtra("nextStepData", diagnosisCommitData);
                    startActivity(intent);
                } else {//分娩时间＞6月，进入产后OGTT页面
                    diagnosisCommitData.setDiabetesType(digType);
                    intent.setClass(this, HTPostpartumOGTTActivity.class);
                    intent.putExtra("nextStepData", diagnosisCommitData);
                    startActivity(intent);
                }
            } else {
                // Only 8 or 9 can reach this branch, since `digType` is only ever set to 3, 8, 9
                // or 7; the limit here is 12.
                if (diagnosisCommitData.getDeliverTpt() <= 12) {//分娩时间≤12月，直接进入结果页
                    diagnosisCommitData.setDiabetesType(digType);
                    diagnosisCommitData.setTreatment("3");
                    intent.setClass(this, DiagnosisResultActivity.class);
                    intent.putExtra("nextStepData", diagnosisCommitData);
                    startActivity(intent);
                } else {
                    // Example: code 8 with `getDeliverTpt` 13 opens `HighRiskModelChoiceActivity`,
                    // and code 9 with 13 opens `HTAfterDeliverChooseDiabetesTypeActivity`.
                    if (digType == 8) {
                        diagnosisCommitData.setDiabetesType(digType);
                        intent.setClass(this, HighRiskModelChoiceActivity.class);
                        intent.putExtra("nextStepData", diagnosisCommitData);
                        startActivity(intent);
                    } else if (digType == 9) {
                        diagnosisCommitData.setDiabetesType(digType);
                        intent.setClass(this, HTAfterDeliverChooseDiabetesTypeActivity.class);
                        intent.putExtra("nextStepData", diagnosisCommitData);
                        startActivity(intent);
                    }
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.health_test));
        setMainContentView(R.layout.activity_choose_disease_type);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HealthTestEvent event) {//关闭当前页面
        finish();
    }
}
