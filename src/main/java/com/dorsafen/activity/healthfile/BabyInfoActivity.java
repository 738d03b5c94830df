/*
 * Lets the user pick a baby weight and a baby blood sugar from two scroll wheels, and saves each
 * pick straight away. onCreate fills the wheel data and shows the values passed in the intent. A
 * tap on a row opens that row's wheel at its current value. onOkClick writes the new text,
 * remembers the old text and starts the save, and errorResult puts the old text back. Each row
 * holds "number unit" text, and the wheels read the number before the first space.
 */
package com.dorsafen.activity.healthfile;

import com.welletix.medical_service.R;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.HealthFileBaseData;
import com.ixrelor.widget.wheel.SingleSelectView;

import java.io.Serializable;

public class BabyInfoActivity extends BaseSetMainContentViewActivity implements SingleSelectView.OKListener, GWResponseListener, View.OnClickListener{

    TextView healthfileBabyweightContent;
    RelativeLayout healthfileBabyweightLayout;
    TextView healthfileBabysugarContent;
    RelativeLayout healthfileBabysugarLayout;

    //选择宝宝体重的滚轮
    private SingleSelectView ssvWeight;
    //选择宝宝血糖的滚轮
    private SingleSelectView ssvBabySugar;
    //宝宝体重值
    private String[] ssvWeightData = new String[80];

    //宝宝血糖值
    private String[] ssvSugarData = new String[324];

    private HealthFileBaseData healthFileBaseData;

    //保存前显示的值和保存的字段，保存失败时恢复
    private String previousText = "";
    /**
     * Request code of the last save started: 48401 for weight or 48402 for sugar. errorResult
     * reads it to pick the TextView to restore; it is 0 before any save.
     */
    private int savingCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_babyinfo);

        healthfileBabyweightContent = (TextView)findViewById(R.id.healthfile_babyweight_content);
        healthfileBabyweightLayout = (RelativeLayout)findViewById(R.id.healthfile_babyweight_layout);
        healthfileBabysugarContent = (TextView)findViewById(R.id.healthfile_babysugar_content);
        healthfileBabysugarLayout = (RelativeLayout)findViewById(R.id.healthfile_babysugar_layout);

        healthfileBabyweightLayout.setOnClickListener(this);
        healthfileBabysugarLayout.setOnClickListener(this);

        this.setTitle("妊娠健康信息");

        // One loop fills both arrays, and each index is k minus the first k kept. So k=1 lands at
        // weight index 0 and k=10 lands at sugar index 0.
        for (int k = 0; k <= 333; k++){
            if (k >= 1 && k < 81){    //宝宝体重0.1-8.0（公斤）进制0.1
                ssvWeightData[k - 1] = "" + (double)k * 1 / 10;
            }
            if (k >= 10){    //宝宝血糖1.0-33.3（mmol/L）进制0.1
                ssvSugarData[k - 10] = "" + (double)k * 1 / 10;
            }
        }

        healthFileBaseData = (HealthFileBaseData) getIntent().getSerializableExtra("HealthFileBaseData");


        if (healthFileBaseData != null) {
            if (healthFileBaseData.getBabyWeight()==null) {
                healthfileBabyweightContent.setText("");
            } else {
                healthfileBabyweightContent.setText(healthFileBaseData.getBabyWeight() + " 公斤");
            }
            if (healthFileBaseData.getBabySugar() == null) {
                healthfileBabysugarContent.setText("");
            } else {
                healthfileBabysugarContent.setText(healthFileBaseData.getBabySugar() + " mmol/l");
            }
        }

        ssvWeight = new SingleSelectView(this);
        ssvBabySugar = new SingleSelectView(this);
        iniSingleScroll(ssvWeight, ssvWeightData);
        iniSingleScroll(ssvBabySugar, ssvSugarData);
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
        // The restore goes by the stored field and the single previousText, not by the requestCode
        // argument, so it undoes only the most recent pick.
        if (savingCode == 48401) {
            healthfileBabyweightContent.setText(previousText);
        } else if (savingCode == 48402) {
            healthfileBabysugarContent.setText(previousText);
        }
        Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.healthfile_babyweight_layout){
                try {
                    // An empty row parses to 0 and falls back to 3 kg. The index is tenths minus
                    // one, so 3.0 gives 30-1=29, the "3.0" entry.
                    double weight = getDefultDataForDouble(healthfileBabyweightContent.getText().toString());
                    if (weight == 0){
                        weight = 3;
                    }
                    int w = (int)(weight * 10) - 1;
                    ssvWeight.setCurrentItem(w);
                }catch (NumberFormatException e){
                    ssvWeight.setCurrentItem(30);                    e.printStackTrace();
                }

                ssvWeight.show(healthfileBabyweightContent);

        } else if (viewId == R.id.healthfile_babysugar_layout){

                try {
                    double sugar = getDefultDataForDouble(healthfileBabysugarContent.getText().toString());
                    if (sugar == 0){
                        sugar = 6.1;
                    }
                        // Tenths minus 10, because the array starts at 1.0; a shown "5.0 mmol/l"
                        // gives 50-10=40, the "5.0" entry.
                        int ss = (int) (sugar * 10) - 10;
                        ssvBabySugar.setCurrentItem(ss);
                }catch (NumberFormatException e){
                        ssvBabySugar.setCurrentItem(61);                    e.printStackTrace();
                }

                ssvBabySugar.show(healthfileBabysugarContent);

        }
    }

    @Override
    public void onOkClick(SingleSelectView singleSelectView, String value) {
        int requestCode = 0;
        if (singleSelectView == ssvWeight){
            requestCode = 48401;
            // The text changes before the server answers, so the old text is kept for errorResult
            // to put back.
            previousText = healthfileBabyweightContent.getText().toString();
            healthfileBabyweightContent.setText(value + " 公斤");
        } else if (singleSelectView == ssvBabySugar){
            requestCode = 48402;
            previousText = healthfileBabysugarContent.getText().toString();
            healthfileBabysugarContent.setText(value + " mmol/l");
        }else {
            return;
        }
        showLoadDialog();
        savingCode = requestCode;
        // Only the bare number from the wheel is sent. The request code marks which field it is,
        // and this activity gets the reply.
        MedicalApiManager.getInstance().saveHealthFileBaseInfo(this, requestCode, value);

    }



    /**
     * Returns the integer before the first space, or 0 for null or empty text; text that is not a
     * whole number throws NumberFormatException.
     */
    private int getDefultDataInt(String data){  //获得默认值
        int value = 0;
        if (!TextUtils.isEmpty(data)){
            value = Integer.parseInt(data.split(" ")[0]);
        }

        return value;
    }

    /**
     * Parses the same way as a double, but any parse error is caught here and gives 0. Callers
     * therefore treat 0 as "no value" and use their default.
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
}
