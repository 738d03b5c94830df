/*
 * Presenter for the blood lipid screen, which has four rows, each picked from a one-decimal wheel
 * in mmol/L. onCreat builds the rows through the base class and then seeds each picker. A new
 * record gets a default position, while an edited record gets its stored value, which is also
 * shown in the row. insertData reads the four row texts, requires tc or tg to be filled, and
 * uploads them with the record time and remark. Its listener closes the screen only after the save
 * response arrives.
 */
package com.dorsafen.presenter;

import com.welletix.medical_service.R;
import android.text.TextUtils;
import android.widget.Toast;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.welletix.medical_service.R;
import com.dorsafen.activity.healthfile.MedicalInfoCRUDActivity;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.BaseMedicalInfoDLData;
import com.dorsafen.result.BloodFatDLdata;
import com.dorsafen.result.BloodFatUploadData;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;

public class BloodFatPresenter extends BaseMedicalInfoCRUDPresenter {

    @Override
    public void onCreat() {
        super.onCreat();
        // Order matters: iniInfos must run before the pickers below because it creates
        // singleSelectViews and tvValues, and the resource array needs at least four names.
        activitySetTitle("血脂记录");
        LogController.insertLog("page-medical-bloodlipid");
        iniInfos(R.array.blood_fat);
        MedicalInfoCRUDActivity activity = getActivity();
        if(activity==null){
            return;
        }
        BaseMedicalInfoDLData data = activity.medicalData;
        if(data==null){
            // New record: the first picker spans 0.0 to 15.9 with index 80 ("8.0") preselected,
            // and the other three span 0.0 to 10.9 with index 50 ("5.0").
            iniSelectView(0.0f,15.9f, 80,"mmol/L",singleSelectViews[0]);
            iniSelectView(0.0f,10.9f, 50,"mmol/L",singleSelectViews[1]);
            iniSelectView(0.0f,10.9f, 50,"mmol/L",singleSelectViews[2]);
            iniSelectView(0.0f,10.9f, 50,"mmol/L",singleSelectViews[3]);
        }else{
            // Editing assumes the record loaded for this screen is blood lipid data; each empty
            // field falls back to the same default a new record gets.
            BloodFatDLdata bloodFat = (BloodFatDLdata) activity.medicalData;
            // The picker position is the stored value times ten, rounded to the nearest item.
            if (!TextUtils.isEmpty(bloodFat.getTc())) {
                //总胆固醇加载默认值
                iniSelectView(0.0f,15.9f,Math.round(Float.parseFloat(bloodFat.getTc())/0.1f), "mmol/L",singleSelectViews[0]);
                // The row text is set directly, in the same "value unit" form that OnSelected
                // writes.
                tvValues[0].setText(bloodFat.getTc() + " mmol/L");
            } else{
                iniSelectView(0.0f,15.9f, 80,"mmol/L",singleSelectViews[0]);
            }

            if (!TextUtils.isEmpty(bloodFat.getHdlc())) {
                iniSelectView(0.0f,10.9f,Math.round(Float.parseFloat(bloodFat.getHdlc())/0.1f), "mmol/L",singleSelectViews[1]);
                tvValues[1].setText(bloodFat.getHdlc() + " mmol/L");
            } else{
                iniSelectView(0.0f,10.9f, 50,"mmol/L",singleSelectViews[1]);
            }

            if (!TextUtils.isEmpty(bloodFat.getTg())) {
                iniSelectView(0.0f,10.9f,Math.round(Float.parseFloat(bloodFat.getTg())/0.1f), "mmol/L",singleSelectViews[2]);
                tvValues[2].setText(bloodFat.getTg() + " mmol/L");
            } else{
                iniSelectView(0.0f,10.9f, 50,"mmol/L",singleSelectViews[2]);
            }

            if (!TextUtils.isEmpty(bloodFat.getLdlc())) {
                iniSelectView(0.0f,10.9f,Math.round(Float.parseFloat(bloodFat.getLdlc())/0.1f), "mmol/L",singleSelectViews[3]);
                tvValues[3].setText(bloodFat.getLdlc() + " mmol/L");
            } else{
                iniSelectView(0.0f,10.9f, 50,"mmol/L",singleSelectViews[3]);
            }
        }
    }

    @Override
    public void insertData() {
        super.insertData();
        MedicalInfoCRUDActivity activity = getActivity();
        if(activity==null){
            return;
        }
        String tc = tvValues[0].getText().toString();
        String hdlc = tvValues[1].getText().toString();
        String tg = tvValues[2].getText().toString();
        String ldlc = tvValues[3].getText().toString();
        // Empty hdlc and ldlc rows are allowed; only tc and tg are checked, and one of them is
        // enough.
        if (TextUtils.isEmpty(tc) && TextUtils.isEmpty(tg)) {
            Toast.makeText(activity, "请至少输入总胆固醇和甘油三酯中的一个", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.showLoadDialog();
        BloodFatUploadData data = new BloodFatUploadData();
        // Values are sent as the row text, unit suffix included, e.g. "5.2 mmol/L".
        data.setTc(tc);
        data.setHdlc(hdlc);
        data.setTg(tg);
        data.setLdlc(ldlc);
        try {
            // Parses the record time into milliseconds; a ParseException skips the upload and only
            // prints the trace.
            data.setTime(dateFormat.parse(getRecordTimeString()).getTime());
            data.setRemark(activity.etRemark.getText().toString());
            if(activity.medicalData!=null){
                // Editing sends the existing id, and -1 marks a new record.
                data.setId(activity.medicalData.getId());
            }else {
                data.setId(-1);
            }
            MedicalApiManager.getInstance().saveNewBloodFat(new MedicalListenerImpl(this), data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same weak-reference pattern as the base listener, but it reacts to the save tag instead of
     * the delete tag.
     */
    private static class MedicalListenerImpl implements GWResponseListener {
        WeakReference<BaseMedicalInfoCRUDPresenter> presenterWR ;
        public MedicalListenerImpl(BaseMedicalInfoCRUDPresenter presenter){
            presenterWR = new WeakReference<BaseMedicalInfoCRUDPresenter>(presenter);
        }

        @Override
        public void successResult(Serializable serializable, String tag, int i, int i1) {
            BaseMedicalInfoCRUDPresenter presenter = presenterWR.get();
            if(presenter==null){
                return ;
            }
            MedicalInfoCRUDActivity activity = presenter.getActivity();
            if(activity==null){
                return;
            }
            if (tag.equals("api/user/1.0/md_user_save_blood_fat")) {
                // Only the save response sets the result, confirms, hides the dialog and closes
                // the screen; other tags are ignored.
                activity.setResult(REQUEST_QUERY);
                Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
                activity.hideLoadDialog();
                activity.tryFinish();
            }
        }

        @Override
        public void errorResult(Serializable serializable, String s, int i, int i1) {
            BaseMedicalInfoCRUDPresenter presenter = presenterWR.get();
            if(presenter==null){
                return ;
            }
            MedicalInfoCRUDActivity activity = presenter.getActivity();
            if(activity==null){
                return;
            }
            // Any failure hides the dialog and shows a failure toast, keeping the entered values
            // on screen.
            activity.hideLoadDialog();
            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

}
