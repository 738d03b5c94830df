/*
 * Shows a form for adding or deleting one health-measurement record of the kind given by the TYPE
 * extra, and hands the data work to a presenter chosen for that kind. onCreate reads the extras
 * and builds the presenter. It then fills the date and remark from a passed record, or sets the
 * date to today, and binds the presenter last. Clicks open the date picker, run a query or a
 * confirmed delete, or insert once a date is present. Dates picked in the picker come back through
 * OnTimeGot into the same date text.
 */
package com.dorsafen.activity.healthfile;

import com.welletix.medical_service.R;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.presenter.BaseMedicalInfoCRUDPresenter;
import com.dorsafen.presenter.BloodFatPresenter;
import com.dorsafen.presenter.BloodPressurePresenter;
import com.dorsafen.presenter.BodyWeightPresenter;
import com.dorsafen.presenter.HbA1CPresenter;
import com.dorsafen.presenter.KidneyFuncPresenter;
import com.dorsafen.presenter.WaistHipLinePresenter;
import com.dorsafen.result.BaseMedicalInfoDLData;
import com.ixrelor.widget.wheel.SelectTimeView;

import java.text.SimpleDateFormat;

public class MedicalInfoCRUDActivity extends BaseSetMainContentViewActivity implements SelectTimeView.OnTimeGotListener{
    /**
     * Intent extra key holding one of the STATE_ codes below; onCreate falls back to
     * STATE_BLOOD_PRESSURE when it is absent.
     */
    public static final String TYPE = "type";
    // 血压记录
    public static final int STATE_BLOOD_PRESSURE = 1001;
    // 血脂记录
    public static final int STATE_BLOOD_FAT = 1002;
    // 体重记录
    public static final int STATE_BODY_WEIGHT = 1003;
    // 腰臀围记录
    public static final int STATE_WAIST_HIP_LINE = 1004;
    // 肾功能记录
    public static final int STATE_KIDNEY_FUNC = 1005;
    // 糖化血红蛋白记录
    public static final int STATE_HBA1C = 1006;
    // 孕前体重
    public static final int STATE_BODY_PRECONCEPTIONWEIGHT = 1007;
    // 维生素D25
    public static final int STATE_BODY_VITAMIND25 = 1008;
    // 酮体
    public static final int STATE_BODY_KETONE = 1010;
    // 预产期
    public static final int STATE_DUE_DATE = 1111;
    /**
     * Read from the ISCREATE extra in onCreate with a default of true; decides whether the
     * tv_record button runs queryData or asks to delete.
     */
    private boolean isCreateRecord = true;
    public static final String ISCREATE = "iscreate";
    public int state;
    public LinearLayout llInfos;
    public RelativeLayout llRecordTime;
    public TextView tvRecordTime;
    public TextView tvRecOrDel;
    private SimpleDateFormat dateFormat;
    public SelectTimeView svRecordTime;//时间选择器
    public EditText etRemark;
    /**
     * Extra key for a serializable BaseMedicalInfoDLData; when present, its date and remark
     * prefill the form and the bottom button is relabelled as delete.
     */
    public static final String MEDICALDATA = "medicaldata";
    public BaseMedicalInfoDLData medicalData;
    private BaseMedicalInfoCRUDPresenter mPresenter;
    /**
     * Only codes 1001 to 1006 get a presenter. Any other value throws RuntimeException, so
     * onCreate fails for those types. That includes STATE_BODY_PRECONCEPTIONWEIGHT,
     * STATE_BODY_VITAMIND25, STATE_BODY_KETONE and STATE_DUE_DATE.
     */
    private BaseMedicalInfoCRUDPresenter generatePresenter(int state) {
        switch (state){
            case STATE_BLOOD_PRESSURE:
                return new BloodPressurePresenter();
            case STATE_BLOOD_FAT:
                return new BloodFatPresenter();
            case STATE_BODY_WEIGHT:
                return new BodyWeightPresenter();
            case STATE_WAIST_HIP_LINE:
                return new WaistHipLinePresenter();
            case STATE_KIDNEY_FUNC:
                return new KidneyFuncPresenter();
            case STATE_HBA1C:
                return new HbA1CPresenter();
            default:
                throw new RuntimeException("添加数据的 presenter 传入参数错误");
        }
    }


    @Override
    public void OnTimeGot(String timestr) {
        tvRecordTime.setText(timestr);
    }

    public boolean isCreateRecord() {
        return isCreateRecord;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.rl_recordday){//点击选择录入时间
            // The picker is built lazily with today's date only when onCreate did not already
            // build one for a passed record. It is then resynced to whatever tvRecordTime shows,
            // so it reopens on the last chosen date.
            if (svRecordTime==null){
                svRecordTime = new SelectTimeView(this,dateFormat.format(TimeUtil.getCurrentTime()));
                svRecordTime.setOnTimeGotListener(MedicalInfoCRUDActivity.this);
            }
            svRecordTime.show(tvRecordTime);
            svRecordTime.setTime2View(tvRecordTime.getText().toString(),false,true);
        } else if (id == R.id.tv_record){//删除或者添加
            // With isCreateRecord false the deletion runs only after the user confirms in the
            // dialog; the load dialog is shown after deleteData is started.
            if (isCreateRecord){
                mPresenter.queryData();
            }else {
                AlertDialog.Builder builder = new AlertDialog.Builder(MedicalInfoCRUDActivity.this, 5);
                builder.setTitle("提示").setMessage("确定要删除这条记录吗？").setCancelable(true).setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mPresenter.deleteData();
                        showLoadDialog();
                    }
                }).setNegativeButton("否",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        } else if (id == R.id.btn_right_tv){//保存
            // An empty date blocks the insert with a toast; any non-empty text passes, including
            // the default today's date set in onCreate.
            if (TextUtils.isEmpty(tvRecordTime.getText())){
                Toast.makeText(context, "请输入测量时间", Toast.LENGTH_SHORT).show();
            }else {
                mPresenter.insertData();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_medicalinfo_cuid);
        isCreateRecord = getIntent().getBooleanExtra(ISCREATE,true);
        medicalData = (BaseMedicalInfoDLData) getIntent().getSerializableExtra(MEDICALDATA);
        // A missing TYPE extra falls back to 1001, blood pressure.
        state = getIntent().getIntExtra(TYPE,1001);
        // The presenter is chosen before any view is looked up, so an unsupported type throws
        // before the layout is wired.
        mPresenter = generatePresenter(state);
        llInfos = (LinearLayout)findViewById(R.id.ll_healthinfos);
        llRecordTime = (RelativeLayout)findViewById(R.id.rl_recordday);
        tvRecordTime = (TextView)findViewById(R.id.tv_recorddate);
        llRecordTime.setOnClickListener(this);
        tvRecOrDel = (TextView) findViewById(R.id.tv_record);
        tvRecOrDel.setOnClickListener(this);
        // dateFormat must be set before the branches below and before any click reaches onClick,
        // because both format dates with it.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        getRightView("保存").setOnClickListener(this);
        etRemark = (EditText) findViewById(R.id.et_remark);
        // With a passed record, the picker is built here with the record's date, so the lazy
        // creation in onClick is skipped. Without one, the date text starts at today and the
        // remark stays empty.
        if (medicalData!=null){
            svRecordTime = new SelectTimeView(this,dateFormat.format(medicalData.getRecord_at()));
            svRecordTime.setOnTimeGotListener(MedicalInfoCRUDActivity.this);
            tvRecordTime.setText(dateFormat.format(medicalData.getRecord_at()));
            etRemark.setText(medicalData.getRemark());
            tvRecOrDel.setText("删除");
            tvRecOrDel.setTextColor(Color.parseColor("#fc6b53"));
        }else {
            tvRecordTime.setText(dateFormat.format(TimeUtil.getCurrentTime()));
        }
        // Binding comes last, so the presenter gets an activity whose view fields, medicalData and
        // state are already set; onCreat runs only after the binding.
        mPresenter.bindingActivity(this);
        mPresenter.onCreat();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs queryData before finishing only when no record was passed in; with a record it just
     * finishes.
     */
    public void tryFinish(){
        if (medicalData == null){
            mPresenter.queryData();
        }
        finish();
    }
}
