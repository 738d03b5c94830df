/*
 * Presenter for the blood pressure screen, where a single row shows both readings as
 * "systolic/diastolic mmHg". That row is edited through one two-column wheel rather than through
 * per-row pickers. onCreat builds the wheel with systolic values 70 to 250 and diastolic values 40
 * to 200, so a wheel index is the value minus 70 or minus 40. onScroll mirrors the wheel into the
 * row, onClickOk accepts the pair only when systolic exceeds diastolic, and insertData checks this
 * again before uploading. A rejected pair is kept so that reopening the wheel starts from it.
 */
package com.dorsafen.presenter;

import com.welletix.medical_service.R;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.welletix.medical_service.R;
import com.dorsafen.activity.healthfile.MedicalInfoCRUDActivity;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.BaseMedicalInfoDLData;
import com.dorsafen.result.BloodPressureDLData;
import com.dorsafen.result.BloodPressureUploadData;
import com.ixrelor.widget.wheel.TwoSelectView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;

public class BloodPressurePresenter extends BaseMedicalInfoCRUDPresenter implements TwoSelectView.SelectTwoItemListener{

    /**
     * The single wheel for both values; it is created in onCreat, which must run before any row
     * click.
     */
    private TwoSelectView bloodTwo;
    /**
     * Last pair rejected by onClickOk, or null once a valid pair is accepted; it is only used to
     * position the wheel when it reopens.
     */
    private String strLastError;

    @Override
    protected void generateItems() {
        MedicalInfoCRUDActivity activity = getActivity();
        if(activity == null){
            return;
        }
        // Same rows as the base version but without singleSelectViews, since this screen has no
        // per-row pickers; onClick below opens bloodTwo instead.
        int lenth = medicalInfonames.length;
        medicalInfosContainer = new View[lenth];
        tvValues = new TextView[lenth];
        for (int i = 0; i < lenth; i++) {
            View item = LayoutInflater.from(activity).inflate(R.layout.item_medicalinfo,
                    activity.llInfos, false);
            medicalInfosContainer[i] = item;
            TextView tvName = (TextView) item.findViewById(R.id.tv_recordname);
            tvName.setText(medicalInfonames[i]);
            TextView tvVal = (TextView) item.findViewById(R.id.tv_recordval);
            tvValues[i] = tvVal;
            item.setOnClickListener(this);
            if(i== lenth -1 ){
                item.findViewById(R.id.diver_short).setVisibility(View.GONE);
                item.findViewById(R.id.diver_long).setVisibility(View.VISIBLE);
            }
            activity.llInfos.addView(item);
        }
    }

    @Override
    public void insertData() {
        super.insertData();
        MedicalInfoCRUDActivity activity = getActivity();
        if(activity==null){
            return;
        }
        String measureSBP = tvValues[0].getText().toString();
        if(TextUtils.isEmpty(measureSBP)){
            Toast.makeText(activity, "请输入收缩压", Toast.LENGTH_SHORT).show();
            return;
        }
        // Row text "120/80 mmHg" splits on "/" into "120" and "80 mmHg"; the second part is cut at
        // the space to give 80.
        String[] arr = measureSBP.split("/");
        int SBP = Integer.parseInt(arr[0]);
        int DBP = Integer.parseInt(arr[1].split(" ")[0]);
        // An equal or lower systolic value clears the row and returns before the loading dialog is
        // shown.
        if (SBP <= DBP) {
            Toast.makeText(activity, "收缩压要大于舒张压", Toast.LENGTH_SHORT).show();
            tvValues[0].setText("");
            return;
        }
        activity.showLoadDialog();

        BloodPressureUploadData data = new BloodPressureUploadData();
        data.setHigh(SBP);
        data.setLow(DBP);
        data.setRemark(activity.etRemark.getText().toString());
        try {
            // Parses the displayed record time; on ParseException the upload is skipped and only
            // the trace is printed.
            data.setTime(dateFormat.parse(activity.tvRecordTime.getText().toString()).getTime());
            if(activity.medicalData!=null){
                data.setId(activity.medicalData.getId());
            }else {
                // -1 marks a new record; editing keeps the existing id.
                data.setId(-1);
            }
            MedicalApiManager.getInstance().saveNewBloodPressure(new MedicalListenerImpl(this), data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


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
            // The result is set for every success; only the save tag also hides the dialog,
            // confirms and closes the screen.
            activity.setResult(REQUEST_QUERY);
            if (tag.equals("api/user/1.0/md_user_save_blood_pressure")) {
                activity.setResult(REQUEST_QUERY);
                activity.hideLoadDialog();
                Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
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
            activity.hideLoadDialog();
            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Any row click opens the same wheel, and its start position depends on what the row
        // holds.
        if(TextUtils.isEmpty(tvValues[0].getText())){
            if(TextUtils.isEmpty(strLastError)) {
                // Empty row and no rejected pair: indices 50 and 30 preselect 120 and 70.
                bloodTwo.show(v, 50, 30);
            }else {
                String[] arr = strLastError.split("/");
                int SBP = Integer.parseInt(arr[0]);
                int DBP = Integer.parseInt(arr[1].split(" ")[0]);
                // Reopens at the rejected pair, e.g. "100/110 mmHg" gives indices 30 and 70; the
                // extra false argument is passed only on this path.
                bloodTwo.show(v, SBP - 70 ,DBP-40,false);
            }
        }else {
            String[] arr = tvValues[0].getText().toString().split("/");
            int SBP = Integer.parseInt(arr[0]);
            int DBP = Integer.parseInt(arr[1].split(" ")[0]);
            // Turns the current value back into indices: "120/80 mmHg" gives 50 and 40.
            bloodTwo.show(v,SBP-70,DBP-40);
        }
    }

    @Override
    public void onCreat() {
        super.onCreat();
        MedicalInfoCRUDActivity activity = getActivity();
        // The page log is written before the activity check, so it is recorded even when the
        // activity is gone.
        LogController.insertLog("page-medical-bloodpressure");
        if(activity==null){
            return ;
        }
        activitySetTitle("血压记录");
        iniInfos(R.array.blood_pressure);
        ArrayList<String> items = new ArrayList<>();
        // 181 systolic labels, "70" to "250"; the upper bound in the loop is exclusive.
        for ( int i = 70 ; i < 251 ; i++ ){
            items.add(""+i);
        }
        ArrayList<String> itemsShort = new ArrayList<>();
        // 161 diastolic labels, "40" to "200".
        for ( int i = 40 ; i < 201 ; i++ ){
            itemsShort.add(""+i);
        }
        bloodTwo = new TwoSelectView(activity,items,itemsShort) ;
        bloodTwo.setListener(this);
        bloodTwo.setLabel("mmHg");
        bloodTwo.setTitle("收缩压（高压）／舒张压（低压）");
        BaseMedicalInfoDLData data = activity.medicalData;
        if (data != null) {
            BloodPressureDLData bloodPressure = (BloodPressureDLData) data;
            // Editing shows the stored pair in the same "a/b mmHg" form that the parsers in this
            // class expect.
            tvValues[0].setText(bloodPressure.getSbp() + "/" + bloodPressure.getDbp() + " mmHg");
        }
    }

    @Override
    public void onScroll(TwoSelectView view, String message) {
        // Mirrors the wheel into the row while scrolling, before onClickOk validates the pair.
        tvValues[0].setText(message);
    }

    @Override
    public void onClickOk(TwoSelectView view, String message) {
        try {
            MedicalInfoCRUDActivity activity = getActivity();
            if(activity==null){
                return;
            }
            String[] arr = message.split("/");
            int SBP = Integer.parseInt(arr[0]);
            int DBP = Integer.parseInt(arr[1].split(" ")[0]);
            // A valid pair replaces the row and clears strLastError; an invalid one empties the
            // row and is stored for the next open.
            if (SBP > DBP) {
                tvValues[0].setText(message);
                strLastError = null;
            } else {
                tvValues[0].setText("");
                Toast.makeText(activity, "收缩压要大于舒张压", Toast.LENGTH_SHORT).show();
                strLastError = message;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

}
