/*
 * Edits height, current weight and pre-pregnancy weight through three scroll wheels, saves each
 * pick straight away and shows a BMI from height and pre-pregnancy weight. onCreate builds the
 * wheel data, fills the rows from the intent's HealthFileBaseData and computes a first BMI.
 * onClick opens a wheel at the row's current value. onOkClick writes the new text, reparses height
 * and pre-pregnancy weight from the rows, recomputes the BMI and starts the save. The server reply
 * only closes the loading dialog, so a failed save leaves the new text shown.
 */
package com.dorsafen.activity.healthfile;

import com.welletix.medical_service.R;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.HealthFileBaseData;
import com.ixrelor.widget.wheel.SingleSelectView;

import java.io.Serializable;

public class GestationHealthfileInfoActivity extends BaseSetMainContentViewActivity implements SingleSelectView.OKListener, GWResponseListener, View.OnClickListener {

    /**
     * The two weight wheels share one data array but are separate instances, so onOkClick can tell
     * them apart by reference.
     */
    SingleSelectView ssvWeightCurrent;
    SingleSelectView ssvWeightPreGestation;
    SingleSelectView ssvBodyHeight;
    TextView healthfileHightContent;
    RelativeLayout healthfileHightLayout;
    TextView healthfileWeightContent;
    RelativeLayout healthfileWeightLayout;
    TextView healthfileWeightBeforeContent;
    RelativeLayout healthfileWeightBeforeLayout;
    TextView tvBmiPreGestation;

    //当前体重数据
    private String[] ssvWeightData = new String[1311];

    //身高数据
    private String[] ssvBodyHeightData = new String[141];

    private HealthFileBaseData healthFileBaseData;

    /**
     * Pre-pregnancy weight in kg kept for the BMI; 0 means unknown and gives an empty BMI.
     */
    private double originBeforeSize;
    /**
     * Height in whole cm kept for the BMI; 0 means unknown and gives an empty BMI.
     */
    private int heightSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setMainContentView(R.layout.activity_gestation_healthinfo);

        healthfileHightContent = (TextView)findViewById(R.id.healthfile_hight_content);
        healthfileHightLayout = (RelativeLayout)findViewById(R.id.healthfile_hight_layout);
        healthfileWeightContent = (TextView)findViewById(R.id.healthfile_weight_content);
        healthfileWeightLayout = (RelativeLayout)findViewById(R.id.healthfile_weight_layout);
        healthfileWeightBeforeContent = (TextView)findViewById(R.id.healthfile_weight_before_content);
        healthfileWeightBeforeLayout = (RelativeLayout)findViewById(R.id.healthfile_weight_before_layout);
        tvBmiPreGestation = (TextView)findViewById(R.id.tv_bmi_pre_gestation);

        healthfileHightLayout.setOnClickListener(this);
        healthfileWeightLayout.setOnClickListener(this);
        healthfileWeightBeforeLayout.setOnClickListener(this);

        this.setTitle("妊娠健康信息");

        // One shared loop. Height keeps k from 60 to 200 and weight keeps k from 200 to 1510, each
        // shifted to start at index 0.
        for (int k = 0; k <= 1510; k++){
            if (k >= 60 && k < 201){     //身高数据（60-200cm）
                ssvBodyHeightData[k - 60] = k + "";
            }
            if (k >= 200){    //当前体重（20-151kg）进制0.1
                ssvWeightData[k - 200] = "" + (double)k * 1 / 10;
            }
        }

        ssvBodyHeight = new SingleSelectView(this);
        ssvWeightCurrent = new SingleSelectView(this);
        ssvWeightPreGestation = new SingleSelectView(this);

        iniSingleScroll(ssvBodyHeight, ssvBodyHeightData);
        iniSingleScroll(ssvWeightCurrent, ssvWeightData);
        iniSingleScroll(ssvWeightPreGestation, ssvWeightData);

        healthFileBaseData = (HealthFileBaseData) getIntent().getSerializableExtra("HealthFileBaseData");
        if (healthFileBaseData != null) {
                // Height is read as it comes, while a null pre-pregnancy weight becomes 0. A
                // height or current weight of 0 shows as an empty row.
                heightSize = healthFileBaseData.getHeight();
            if (healthFileBaseData.getPreconceptionWeight()!=null){
                originBeforeSize = healthFileBaseData.getPreconceptionWeight();
            }else {
                originBeforeSize = 0;
            }
            if(healthFileBaseData.getWeight()==0){
                healthfileWeightContent.setText("");
            }else{
                healthfileWeightContent.setText(healthFileBaseData.getWeight() + " 公斤");
            }
            if(healthFileBaseData.getHeight()==0){
                healthfileHightContent.setText("");
            }else {
                healthfileHightContent.setText(healthFileBaseData.getHeight() + " 厘米");
            }
            if(healthFileBaseData.getPreconceptionWeight()==null){
                healthfileWeightBeforeContent.setText("");
            }else{
                healthfileWeightBeforeContent.setText(healthFileBaseData.getPreconceptionWeight() + " 公斤");
            }


        }

        // Also runs without the intent extra; both inputs are then 0 and the BMI text is empty.
        caculateBMI();
    }

    private void iniSingleScroll(SingleSelectView ssv, String[] data){
        ssv.setAdapter(data);
        ssv.setOkListener(this);
    }

    @Override
    public void successResult(Serializable data, String successCauseMsg, int rspCont, int requestCode) {
        hideLoadDialog();
    }

    @Override
    public void errorResult(Serializable data, String failCauseMsg, int rspCont, int requestCode) {
        hideLoadDialog();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.healthfile_hight_layout){

                try {
                        // getDefultDataInt throws for text that is not a whole number. The catch
                        // then selects index 105, which is 165 cm.
                        int valueHight = getDefultDataInt(healthfileHightContent.getText().toString());
                        if (valueHight == 0){
                                valueHight = 165;
                        }
                        // Empty text gives 0 and then 165 cm. The index is cm minus 60, so 165
                        // lands at 105.
                        ssvBodyHeight.setCurrentItem(valueHight - 60);
                }catch (NumberFormatException e) {
                    ssvBodyHeight.setCurrentItem(105);
                    e.printStackTrace();
                }

                ssvBodyHeight.show(healthfileHightLayout);

        } else if (viewId == R.id.healthfile_weight_layout){

                try {
                    double wet = getDefultDataForDouble(healthfileWeightContent.getText().toString());
                    if (wet == 0){
                        wet = 55;
                    }
                    // Tenths minus 200, because the array starts at 20.0; the 55 kg default gives
                    // 550-200=350, the "55.0" entry.
                    int w = (int) (wet * 10) - 200;
                    ssvWeightCurrent.setCurrentItem(w);
                }catch (NumberFormatException e){
                    ssvWeightCurrent.setCurrentItem(350);
                        e.printStackTrace();
                }

                ssvWeightCurrent.show(healthfileWeightLayout);

        } else if (viewId == R.id.healthfile_weight_before_layout){
                try {

                    double wetPre = getDefultDataForDouble(healthfileWeightBeforeContent.getText().toString());
                    if (wetPre == 0){
                        wetPre = 60;
                    }
                    // Same mapping as current weight; the 60 kg default gives 600-200=400, the
                    // "60.0" entry.
                    int wp = (int) (wetPre * 10) - 200;
                    ssvWeightPreGestation.setCurrentItem(wp);
                }catch (NumberFormatException e){
                    ssvWeightPreGestation.setCurrentItem(400);
                        e.printStackTrace();
                }
                ssvWeightPreGestation.show(healthfileWeightBeforeLayout);

        }
    }

    @Override
    public void onOkClick(SingleSelectView singleSelectView, String value) {
        int requestCode = 0;
        if (singleSelectView == ssvBodyHeight){
            // 1, 48403 and 1007 are passed to saveHealthFileBaseInfo to mark height, current
            // weight and pre-pregnancy weight.
            requestCode = 1;
            healthfileHightContent.setText(value + " 厘米");
        } else if (singleSelectView == ssvWeightCurrent){
            requestCode = 48403;
            healthfileWeightContent.setText(value + " 公斤");
        } else if (singleSelectView == ssvWeightPreGestation){
            requestCode = 1007;
            healthfileWeightBeforeContent.setText(value + " 公斤");
        }else {
            return;
        }

        try {
            // Both BMI inputs are reread after the text update above, so a new height or
            // pre-pregnancy weight is already in the BMI. A current-weight pick leaves the BMI as
            // it was.
            heightSize = getDefultDataInt(healthfileHightContent.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            originBeforeSize =  getDefultDataForDouble(healthfileWeightBeforeContent.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The BMI is updated before the save starts and is not reverted if errorResult runs.
        caculateBMI();
        showLoadDialog();
        MedicalApiManager.getInstance().saveHealthFileBaseInfo(this, requestCode, value);
    }

    /**
     * Returns the integer before the first space, or 0 for null or empty text; text that is not a
     * whole number throws NumberFormatException.
     */
    private int getDefultDataInt(String data){  //获得默认值，身高
        int value = 0;
        if (!TextUtils.isEmpty(data)){
            value = Integer.parseInt(data.split(" ")[0]);
        }

        return value;
    }

    /**
     * Parses the number before the first space as a double. Null, empty or unparsable text gives
     * 0, with the exception caught here.
     */
    private double getDefultDataForDouble(String data){
        double value = 0;
        try {
            if (!TextUtils.isEmpty(data)){
                value = Double.parseDouble(data.split(" ")[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    //=======================计算BMI================================
    private void caculateBMI(){
        // Height in cm becomes metres squared. For example, 160 cm gives 1.6*1.6=2.56, and 55 kg
        // then gives 55/2.56≈21.48, shown as "21.5".
        tvBmiPreGestation.setText(getBMI(Math.pow((double) heightSize * 0.01, 2), originBeforeSize));
    }

    //根据身高体重计算bmi值
    private String getBMI(double height, double weight) {
        String bmi = "";
        // 检测传入参数
        if (height == 0 || weight == 0) {
            return bmi;
        }

        // 数据正常
        try {
            // Weight over metres squared with one decimal; String.format uses the default locale,
            // so the decimal mark follows the device setting.
            bmi = String.format("%.1f", weight / height);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return bmi;
    }
}
