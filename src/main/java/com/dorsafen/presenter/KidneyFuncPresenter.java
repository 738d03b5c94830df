/*
 * Builds and saves a kidney-function entry on the shared medical-record edit screen, with two
 * numeric fields: the urine albumin-creatinine ratio (row 0) and the urine albumin excretion rate
 * (row 1). onCreat sets the title, passes the row-name array to iniInfos and pre-fills the fields
 * from activity.medicalData. generateItems fills the inherited medicalInfosContainer and tvValues
 * arrays in row order, and both insertData and onClick depend on that order. insertData checks the
 * input, builds a KidneyFuncUploadData and sends it through MedicalApiManager. MedicalListenerImpl
 * then closes the screen when the save succeeds.
 */
package com.dorsafen.presenter;

import com.welletix.medical_service.R;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welletix.jkysbase.ZernTextWatcher;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.medical_service.R;
import com.dorsafen.activity.healthfile.MedicalInfoCRUDActivity;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.BaseMedicalInfoDLData;
import com.dorsafen.result.KidneyFuncDLData;
import com.dorsafen.result.KidneyFuncUploadData;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;

public class KidneyFuncPresenter extends BaseMedicalInfoCRUDPresenter {
    /**
     * Upper limit for both values; insertData refuses to save when either parsed number is above
     * it.
     */
    public static final int MAX_VALUE = 3000;

    @Override
    protected void generateItems() {
        // The presenter may outlive its screen, so every entry point returns early when no
        // activity is available.
        MedicalInfoCRUDActivity activity = getActivity();
        if(activity == null){
            return;
        }
        int size = medicalInfonames.length;
        medicalInfosContainer = new View[size];
        tvValues = new TextView[size];
        // Unit labels are matched to rows by position, and are applied only when this array has
        // exactly as many entries as there are row names.
        String[] units = activity.getResources().getStringArray(R.array.kidney_unit);

        for (int i = 0; i < size; i++) {
            View medicalInfoView = LayoutInflater.from(activity).inflate(R.layout.item_medicalinfo_kidney, activity.llInfos, false);
            medicalInfosContainer[i] = medicalInfoView;
            TextView tvRecordname = (TextView) medicalInfoView.findViewById(R.id.tv_recordname);
            tvRecordname.setText(medicalInfonames[i]);
            tvValues[i] = medicalInfoView.findViewById(R.id.tv_value);
            // Declared final so that the anonymous watcher below can recolor this row's unit
            // label.
            final TextView unitTv = medicalInfoView.findViewById(R.id.tv_unit);
            if(tvValues[i] instanceof EditText){
                ZernTextWatcher limitInputer = new ZernTextWatcher((EditText)tvValues[i]){
                    @Override
                    public void afterTextChanged(Editable s) {
                        // The unit label shows light gray (0xFFCCCCCC) while the field is empty
                        // and dark gray (0xFF333333) once it has text.
                        unitTv.setTextColor(TextUtils.isEmpty(s) ? 0xFFCCCCCC : 0xFF333333);
                    }
                };
                limitInputer.setDigits(1);
                ((EditText)tvValues[i]).addTextChangedListener(limitInputer);
            }
            if(units != null && units.length == medicalInfonames.length){
                unitTv.setText(units[i]);
            }
            medicalInfoView.setOnClickListener(this);
            // Only the last row swaps its short divider for the long one, so the list ends on a
            // full-width line.
            if(i == size-1){
                medicalInfoView.findViewById(R.id.diver_short).setVisibility(View.GONE);
                medicalInfoView.findViewById(R.id.diver_long).setVisibility(View.VISIBLE);
            }
            activity.llInfos.addView(medicalInfoView);
        }
    }

    @Override
    public void insertData() {
        super.insertData();
        MedicalInfoCRUDActivity activity = getActivity();
        if(activity == null) {
            return;
        }

        KidneyFuncUploadData uploadData = new KidneyFuncUploadData();

        // Index 0 is the albumin-creatinine ratio and index 1 the excretion rate, as set in
        // generateItems.
        String acrStr = tvValues[0].getText().toString();
        String albStr = tvValues[1].getText().toString();
        if(TextUtils.isEmpty(acrStr) && TextUtils.isEmpty(albStr)){
            ZernToast.showToast(activity, "请至少输入尿白蛋白肌酐比值和尿白蛋白排泄率中的一个", Gravity.CENTER, 0, 0);
            return;
        }
        double acr;
        // An empty or non-numeric string throws here, so both cases become -1; the branches
        // further down tell them apart by checking whether the text is empty.
        try{
            acr = Double.parseDouble(acrStr);
        }catch(NumberFormatException e){
            e.printStackTrace();
            acr = -1;
        }
        double alb;
        try {
            alb = Double.parseDouble(albStr);
        }catch(NumberFormatException e){
            e.printStackTrace();
            alb = -1;
        }
        // Both range checks run before the empty and invalid checks. This is safe because -1 never
        // exceeds 3000. Example: "3500" gives a toast and returns with nothing sent.
        if(acr > MAX_VALUE){
            ZernToast.showToast(activity, "尿白蛋白肌酐比值不能大于3000", Gravity.CENTER, 0, 0);
            return;
        }
        if(alb > MAX_VALUE){
            ZernToast.showToast(activity, "尿白蛋白排泄率不能大于3000", Gravity.CENTER, 0, 0);
            return;
        }
        // Example: ratio "" and rate "12.5" give ratio -1 and rate 12.5. Both values are uploaded,
        // and -1 marks the field that was left blank.
        if (TextUtils.isEmpty(acrStr)) {
            uploadData.setAcr(-1);
        }else if(acr == -1){
            ZernToast.showToast(activity, "输入值有误, 无法保存", Gravity.CENTER, 0, 0);
            return;
        }else {
            uploadData.setAcr(acr);
        }
        if (TextUtils.isEmpty(albStr)) {
            uploadData.setAlb(-1);
        }else if(alb == -1){
            ZernToast.showToast(activity, "输入值有误, 无法保存", Gravity.CENTER, 0, 0);
            return;
        } else{
            uploadData.setAlb(alb);
        }

        try {
            // The record time shown on screen is parsed with the inherited dateFormat and sent as
            // epoch milliseconds. The id is the loaded record's id, or -1 when the screen has no
            // loaded record. If parsing fails, neither time nor id is set, but the remark is still
            // set and the save still runs.
            uploadData.setTime(dateFormat.parse(activity.tvRecordTime.getText().toString()).getTime());
            if(activity.medicalData != null){
                uploadData.setId(activity.medicalData.getId());
            }else{
                uploadData.setId(-1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        uploadData.setRemark(activity.etRemark.getText().toString());
        MedicalApiManager.getInstance().saveNewKidneyFunc(new MedicalListenerImpl(KidneyFuncPresenter.this), uploadData);
    }

    @Override
    public void onClick(View v) {
        // Finds the tapped row by identity and moves focus into its value field.
        for(int i = 0; i < medicalInfosContainer.length; i++){
            if(medicalInfosContainer[i] == v){
                tvValues[i].requestFocus();
                break;
            }
        }
    }

    @Override
    public void onCreat() {
        super.onCreat();
        MedicalInfoCRUDActivity activity = getActivity();
        if(activity == null){
            return;
        }
        activitySetTitle("肾功能记录");
        iniInfos(R.array.kidney_func);
        if(activity.medicalData != null){
            // The cast assumes the loaded record is kidney data. Only the first field also moves
            // its cursor to the end of the pre-filled text.
            KidneyFuncDLData kidneyFuncDLData = (KidneyFuncDLData)activity.medicalData;
            if(!TextUtils.isEmpty(kidneyFuncDLData.getAcr())){
                tvValues[0].setText(kidneyFuncDLData.getAcr());
                if(tvValues[0] instanceof EditText){
                    ((EditText)tvValues[0]).setSelection(kidneyFuncDLData.getAcr().length());
                }
            }
            if(!TextUtils.isEmpty(kidneyFuncDLData.getAlb())){
                tvValues[1].setText(kidneyFuncDLData.getAlb());
            }

        }
    }

    /**
     * Static and holding the presenter through a WeakReference, so a request still in flight does
     * not keep the presenter alive.
     */
    private static class MedicalListenerImpl implements GWResponseListener {
        WeakReference<BaseMedicalInfoCRUDPresenter> presenterWR;

        public MedicalListenerImpl(BaseMedicalInfoCRUDPresenter presenter){
            presenterWR = new WeakReference<BaseMedicalInfoCRUDPresenter>(presenter);
        }

        @Override
        public void successResult(Serializable serializable, String s, int i, int i1) {
            BaseMedicalInfoCRUDPresenter presenter = presenterWR.get();
            if(presenter == null){
                return;
            }
            MedicalInfoCRUDActivity activity = presenter.getActivity();
            if(activity == null){
                return;
            }
            // Acts only on the response for the renal-function save endpoint: it closes the
            // loading dialog, shows a toast, sets the REQUEST_QUERY result and finishes.
            if(s.equals("api/user/1.0/md_user_save_renal_function")){
                activity.hideLoadDialog();
                Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
                activity.setResult(REQUEST_QUERY);
                activity.tryFinish();
            }
        }

        @Override
        public void errorResult(Serializable serializable, String s, int i, int i1) {
            BaseMedicalInfoCRUDPresenter presenter = presenterWR.get();
            if(presenter == null){
                return;
            }
            MedicalInfoCRUDActivity activity = presenter.getActivity();
            if(activity == null){
                return;
            }
            // On failure the screen stays open so the entry can be saved again.
            activity.hideLoadDialog();
            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();

        }
    }

}
