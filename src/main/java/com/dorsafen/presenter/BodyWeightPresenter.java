/*
 * Drives the body-weight entry screen of the medical record editor. onCreat sets the title, the
 * labels and one picker, placed from the record being edited when there is one. insertData reads
 * the value, the record time and the remark, then builds a BodyweightUpLoadData on a one-off
 * background thread and sends it through MedicalApiManager. The nested listener takes the save
 * response, hides the loading dialog and, on success, sets the activity result and closes the
 * screen.
 */
package com.dorsafen.presenter;

import com.welletix.medical_service.R;
import android.text.TextUtils;
import android.widget.Toast;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseActivity;
import com.welletix.medical_service.R;
import com.dorsafen.activity.healthfile.MedicalInfoCRUDActivity;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.BaseMedicalInfoDLData;
import com.dorsafen.result.BodyweightUpLoadData;
import com.dorsafen.result.MedicalInfoOneItemDLData;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BodyWeightPresenter extends BaseMedicalInfoCRUDPresenter {

    /**
     * In edit mode onCreat passes value×10 minus MIN_WEIGHT in the same argument slot where
     * DEFAULT_WEIGHT is passed for a new record.
     */
    public static final int MAX_WEIGHT = 1500;
    public static final int MIN_WEIGHT = 200;
    public static final int DEFAULT_WEIGHT = 400;

    @Override
    public void insertData() {
        BaseActivity activity = getActivity();
        if (activity == null)
            return;
        if (TextUtils.isEmpty(tvValues[0].getText())) {
            Toast.makeText(activity, "请输入体重", Toast.LENGTH_SHORT).show();
            return;
        }
        // The listener's result callbacks hide this dialog.
        activity.showLoadDialog();
        // A fresh executor on each call keeps the date parsing and the request off the calling
        // thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BodyweightUpLoadData data = new BodyweightUpLoadData();
                try {
                    // Fetched again on the worker because the screen may have closed since the
                    // tap; a null here drops the save.
                    MedicalInfoCRUDActivity activity = getActivity();
                    if (activity == null)
                        return;
                    data.setTime(dateFormat.parse(getRecordTimeString()).getTime());
                    data.setRemark(activity.etRemark.getText().toString());
                    // The field text is the value, a space and the unit, as onCreat writes it, so
                    // "65.5 公斤" parses as 65.5.
                    data.setValue(Double.parseDouble(tvValues[0].getText().toString().split(" ")[0]));

                    // An existing record sends its own id so the save targets it; -1 marks a new
                    // record.
                    if (activity.medicalData != null) {
                        data.setId(activity.medicalData.getId());
                    } else {
                        data.setId(-1);
                    }

                    MedicalApiManager.getInstance().saveNewBodyWeight(new MedicalListenerImpl(BodyWeightPresenter.this), data);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        // shutdown does not cancel the queued task: it lets the task run, then lets the thread
        // end, so no idle thread is left behind.
        executor.shutdown();
    }

    @Override
    public void onCreat() {
        super.onCreat();

        LogController.insertLog("page-medical-weight");
        MedicalInfoCRUDActivity activity = getActivity();
        if (activity == null)
            return;

        activitySetTitle("体重记录");
        iniInfos(R.array.body_weight);
        BaseMedicalInfoDLData medicalInfoDLData = activity.medicalData;
        if (medicalInfoDLData == null) {
            iniSelectView(MIN_WEIGHT, MAX_WEIGHT, DEFAULT_WEIGHT, "公斤", singleSelectViews[0]);
        } else {
            // Edit mode requires the stored record to be a MedicalInfoOneItemDLData; any other
            // type throws ClassCastException here.
            MedicalInfoOneItemDLData dldata = (MedicalInfoOneItemDLData) medicalInfoDLData;
            // Example: "65.5" gives 655.0 − 200 = 455. The int cast truncates, so "65.55" also
            // lands on 455.
            int position = (int) (Double.parseDouble(dldata.getValue()) * 10 - MIN_WEIGHT);
            iniSelectView(MIN_WEIGHT, MAX_WEIGHT, position, "公斤", singleSelectViews[0]);
            tvValues[0].setText(dldata.getValue() + " 公斤");
        }


    }

    /**
     * Static, so it holds no hidden reference to the outer presenter, and a pending request
     * reaches it only through the weak reference.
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
            if (path.equals("api/user/1.0/md_user_save_dynamic_weight")) {
                // The result code is set before tryFinish so it is already in place when the
                // screen closes.
                activity.setResult(REQUEST_QUERY);
                activity.hideLoadDialog();
                activity.tryFinish();
                Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void errorResult(Serializable ret, String path, int code, int index) {
            BaseMedicalInfoCRUDPresenter presenter = presenterWR.get();
            if (presenter == null)
                return;
            MedicalInfoCRUDActivity activity = presenter.getActivity();
            if (activity == null)
                return;
            activity.hideLoadDialog();
            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
