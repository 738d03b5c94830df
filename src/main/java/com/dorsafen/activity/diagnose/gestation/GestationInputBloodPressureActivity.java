/*
 * Lets the user pick a systolic/diastolic pair and a record date, then uploads them as a new
 * blood-pressure entry. onCreate builds the views and the two wheel lists first, wires the clicks,
 * and then fills the date from an optional serialized record passed in the intent. The picker
 * callbacks onScroll and onClickOk write the chosen pair into bloodPressureTv, which is the only
 * place the value is held, and upLoadData parses it back out from there. A successful save shows a
 * toast and closes the screen, while a failed one only removes the loading dialog.
 */
package com.dorsafen.activity.diagnose.gestation;

import com.welletix.medical_service.R;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.medical_service.R;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.BaseMedicalInfoDLData;
import com.dorsafen.result.BloodPressureUploadData;
import com.ixrelor.widget.wheel.SelectTimeView;
import com.ixrelor.widget.wheel.TwoSelectView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class GestationInputBloodPressureActivity extends PTTopActivity implements View.OnClickListener, TwoSelectView.SelectTwoItemListener, SelectTimeView.OnTimeGotListener{

    private TextView timeTv;
    private TextView bloodPressureTv;
    public SelectTimeView svRecordTime;
    private TwoSelectView bloodTwo;
    private SimpleDateFormat dateFormat;
    /**
     * Holds the last pair that onClickOk rejected because systolic was not greater than diastolic,
     * so the picker can reopen on it; it is cleared as soon as a valid pair is accepted.
     */
    private String strLastError;
    /**
     * Record passed in the "medicaldata" extra; when it is present, its record time seeds both the
     * date label and the date picker.
     */
    public BaseMedicalInfoDLData medicalData;

    /**
     * 事件初始化
     */
    private void initEvent() {
        findViewById(R.id.back_input_blood_pressure).setOnClickListener(this);
        findViewById(R.id.time_ll).setOnClickListener(this);
        timeTv.setOnClickListener(this);

        bloodPressureTv.setOnClickListener(this);

        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    /**
     * 获取页面数据
     */
    private void initData() {
        // The result is null when no extra was supplied; the label then falls back to the current
        // date, and the picker is created on the first tap instead.
        medicalData = (BaseMedicalInfoDLData)getIntent().getSerializableExtra("medicaldata");
        if (medicalData !=  null) {
            // Building the picker here with the record's date means onClick reuses it instead of
            // creating one for today.
            svRecordTime = new SelectTimeView(this, dateFormat.format(medicalData.getRecord_at()));
            svRecordTime.setOnTimeGotListener(this);
            timeTv.setText(dateFormat.format(medicalData.getRecord_at()));
        } else {
            timeTv.setText(dateFormat.format(TimeUtil.getCurrentTime()));
        }
    }

    /**
     * 加载页面
     */
    private void initView() {
        timeTv = (TextView) findViewById(R.id.timeTv);

        bloodPressureTv = (TextView) findViewById(R.id.blood_pressure_tv);
        // Systolic wheel values run from 70 through 250, and index i holds the value i + 70, which
        // is why onClick subtracts 70 to position the wheel.
        ArrayList<String> oneList = new ArrayList<String>();
        for (int i = 70; i < 251; i++) {
            oneList.add("" + i);
        }
        // Diastolic wheel values run from 40 through 200, and index i holds the value i + 40.
        ArrayList<String> towList = new ArrayList<String>();
        for (int i = 40; i < 201; i++) {
            towList.add("" + i);
        }
        bloodTwo = new TwoSelectView(this, oneList, towList);
        bloodTwo.setListener(this);
        bloodTwo.setLabel("");
        bloodTwo.setTitle("收缩压（高压）／舒张压（低压）");
        // Date-only format shared by the label, the picker and the upload parsing; it must be set
        // here because initData formats with it.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * The class is static and holds the activity only weakly, so a pending request does not keep a
     * closed screen in memory, and each callback does nothing once the activity is gone.
     */
    static class MedicalLisImp implements GWResponseListener {
        private WeakReference<GestationInputBloodPressureActivity> activityWR;

        public MedicalLisImp(GestationInputBloodPressureActivity activity) {
            this.activityWR = new WeakReference<GestationInputBloodPressureActivity>(activity);
        }
        @Override
        public void errorResult(Serializable data, String url, int week, int requestCode) {
            if (activityWR != null && activityWR.get() != null) {
                activityWR.get().hideLoadDialog();
            }
        }

        @Override
        public void successResult(Serializable data, String url, int week, int requestCode) {
            if (activityWR != null && activityWR.get() != null) {
                GestationInputBloodPressureActivity activity = activityWR.get();
                activity.hideLoadDialog();
                ZernToast.showToast(activity, "保存成功");
                activity.finish();
            }
        }
    }

    /**
     * 上传数据
     */
    private void upLoadData() {
        // Reads back what onClickOk stored: "120/80" gives high 120 and low 80, and anything after
        // a space in the second part is dropped.
        String[] blood = bloodPressureTv.getText().toString().split("/");
        Integer blood1 = Integer.parseInt(blood[0]);
        Integer blood2 = Integer.parseInt(blood[1].split(" ")[0]);
        BloodPressureUploadData bloodPressureUploadData = new BloodPressureUploadData();
        bloodPressureUploadData.setHigh(blood1);
        bloodPressureUploadData.setLow(blood2);
        try {
            // The label's date is parsed at the start of that day in local time and becomes the
            // upload timestamp in milliseconds; if parsing fails, nothing is sent and no loading
            // dialog is shown.
            bloodPressureUploadData.setTime(dateFormat.parse(timeTv.getText().toString()).getTime());
            showLoadDialog();
            MedicalApiManager.getInstance().saveNewBloodPressure(new MedicalLisImp(this), bloodPressureUploadData);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnTimeGot(String time) {
        timeTv.setText(time);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_input_blood_pressure) {
            finish();
        } else if (id == R.id.time_ll || id == R.id.timeTv) {
            // No record was passed in, so the picker is built on demand and starts at today.
            if (svRecordTime ==  null) {
                svRecordTime = new SelectTimeView(this, dateFormat.format(TimeUtil.getCurrentTime()));
                svRecordTime.setOnTimeGotListener(this);
            }
            svRecordTime.show(timeTv);
            // Syncs the picker to whatever date the label currently shows, which an earlier pick
            // may have changed.
            svRecordTime.setTime2View(timeTv.getText().toString(), false, true);
        } else if (id == R.id.blood_pressure_tv) {
			if (TextUtils.isEmpty(bloodPressureTv.getText().toString())) {
				if (TextUtils.isEmpty(strLastError)) {
					// Nothing has been chosen yet, so offsets 50 and 30 open the wheels on 120 and
					// 70.
					bloodTwo.show(v, 50, 30);
				}else {
					// Reopens the picker on the rejected pair, converted to wheel offsets; for
					// example, "90/95" gives offsets 20 and 55.
					String blood[] = strLastError.split("/");
					Integer blood1 = Integer.parseInt(blood[0]);
					Integer blood2 = Integer.parseInt(blood[1].split(" ")[0]);
					bloodTwo.show(v, blood1-70, blood2-40,false);
				}
			}else {
				String blood[] = bloodPressureTv.getText().toString().split("/");
				Integer blood1 = Integer.parseInt(blood[0]);
				Integer blood2 = Integer.parseInt(blood[1].split(" ")[0]);
				// Reopens the picker on the current value, converted back to wheel offsets.
				bloodTwo.show(v, blood1-70, blood2-40);
			}
        } else if (id == R.id.tv_ok) {
            // An empty label means no valid pair has been accepted yet, and upLoadData needs one
            // to parse.
            if (TextUtils.isEmpty(bloodPressureTv.getText().toString())) {
                ZernToast.showToast(this, "请输入血压值");
                return;
            }
            upLoadData();
        }
    }


    @Override
    public void onClickOk(TwoSelectView view, String strSelect) {
		// strSelect 高压/低压
		
		try {
			String blood[] = strSelect.split("/");
	        Integer blood1 = Integer.parseInt(blood[0]);
	        Integer blood2 = Integer.parseInt(blood[1].split(" ")[0]);
			// The comparison is strict, so equal values such as 80/80 are rejected too.
			if (blood1 > blood2) {
    			bloodPressureTv.setText(strSelect);
    			strLastError = null;
			}else {
				bloodPressureTv.setText("");
				Toast.makeText(this, "收缩压要大于舒张压", Toast.LENGTH_SHORT).show();
				strLastError = strSelect;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initEvent and initData, because both use the views and the date
        // format that initView creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gestation_input_blood_pressure);
        initView();
        initEvent();
        initData();
    }

    @Override
    public void onScroll(TwoSelectView view, String result) {
        // The label tracks the wheels while scrolling, but is cleared while systolic is not
        // greater than diastolic. onClickOk still checks the final pair and may clear the label.
        try {
            String blood[] = result.split("/");
            Integer blood1 = Integer.parseInt(blood[0]);
            Integer blood2 = Integer.parseInt(blood[1].split(" ")[0]);
            bloodPressureTv.setText(blood1 > blood2 ? result : "");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
