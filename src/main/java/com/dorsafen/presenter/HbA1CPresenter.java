/*
 * Drives the HbA1c entry screen. onCreat sets the title, the labels and one picker spanning 5 to
 * 18.9 %, positioned from the edited record when there is one. insertData gathers the value, the
 * time and the remark into an Hba1cUploadData on a one-off background thread and sends it through
 * MedicalApiManager. The nested listener closes the screen and reports success only for the HbA1c
 * save path.
 */
package com.dorsafen.presenter;

import com.welletix.medical_service.R;
import android.text.TextUtils;
import android.widget.Toast;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyswidgetactivity.activity.BaseActivity;
import com.welletix.medical_service.R;
import com.dorsafen.activity.healthfile.MedicalInfoCRUDActivity;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.BaseMedicalInfoDLData;
import com.dorsafen.result.Hba1cUploadData;
import com.dorsafen.result.MedicalInfoOneItemDLData;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HbA1CPresenter extends BaseMedicalInfoCRUDPresenter {

    @Override
    public void insertData() {
        final BaseActivity activity = getActivity();
        if (activity == null)
            return;
        if (TextUtils.isEmpty(tvValues[0].getText())) {
            Toast.makeText(activity, "请输入糖化血红蛋白", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.showLoadDialog();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Hba1cUploadData data = new Hba1cUploadData();
                try {
                    // Fetched again on the worker, since the screen may have closed before this
                    // runs; a null here drops the save.
                    MedicalInfoCRUDActivity activity = getActivity();
                    if (activity == null)
                        return;
                    // Text that dateFormat cannot parse raises ParseException, which is printed,
                    // and then nothing is sent.
                    data.setTime(dateFormat.parse(activity.tvRecordTime.getText().toString()).getTime());
                    data.setRemark(activity.etRemark.getText().toString());
                    // The value is the text before the first space, because onCreat writes the
                    // value, a space and "%".
                    data.setValue(Double.parseDouble(tvValues[0].getText().toString().split(" ")[0]));

                    // An existing record keeps its id so the server updates it; -1 marks a new
                    // record.
                    if (activity.medicalData != null) {
                        data.setId(activity.medicalData.getId());
                    } else {
                        data.setId(-1);
                    }
                    MedicalApiManager.getInstance().saveNewhba1C(new MedicalListenerImpl(HbA1CPresenter.this), data);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        // shutdown still lets the queued task run and then lets the thread end.
        executor.shutdown();
    }

    @Override
    public void onCreat() {
        super.onCreat();
        MedicalInfoCRUDActivity activity = getActivity();
        if (activity == null)
            return;
        activitySetTitle("糖化记录");
        iniInfos(R.array.hba1c);
        BaseMedicalInfoDLData dldata = activity.medicalData;
        if (dldata == null) {
            // With no record the picker starts at step 20, the step the formula below gives for
            // 7.0.
            iniSelectView(5, (float) 18.9, 20, "%", singleSelectViews[0]);
        } else {
            MedicalInfoOneItemDLData OItemDLData = (MedicalInfoOneItemDLData) dldata;
            // Steps are 0.1 wide from 5. For "7.2" the float arithmetic gives about 21.999998;
            // Math.round turns this into 22, where a plain cast would give 21.
            int position = Math.round((Float.parseFloat(OItemDLData.getValue()) - 5)/ (float) 0.1);
            iniSelectView(5, (float) 18.9, position, "%", singleSelectViews[0]);
            tvValues[0].setText(OItemDLData.getValue() + " %");
        }
    }

    /**
     * Static with a weak reference, so an outstanding request does not hold the presenter or its
     * activity.
     */
    private static class MedicalListenerImpl implements GWResponseListener {
        WeakReference<BaseMedicalInfoCRUDPresenter> presenterWR;

        public MedicalListenerImpl(BaseMedicalInfoCRUDPresenter presenter) {
            this.presenterWR = new WeakReference<BaseMedicalInfoCRUDPresenter>(presenter);
        }

        @Override
        public void successResult(Serializable ret, String path, int code, int index) {
            BaseMedicalInfoCRUDPresenter presenter = presenterWR.get();
            if (presenter == null)
                return;
            MedicalInfoCRUDActivity activity = presenter.getActivity();
            if (activity == null)
                return;
            // Only the HbA1c save response closes the screen; any other path is ignored.
            if (path.equals("api/user/1.0/md_user_save_dynamic_hba1c")) {
                activity.setResult(REQUEST_QUERY);
                activity.hideLoadDialog();
                activity.tryFinish();
                Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void errorResult(Serializable ret, String path, int code, int index) {

        }
    }
}
