/*
 * Edits and saves a waist/hip record through a single row whose text has the form "<waist>/<hip>
 * <unit>". onCreat builds two wheel lists of whole centimeters and a TwoSelectView picker, then
 * pre-fills the row from activity.medicalData. Tapping the row opens the picker, and onClickOk
 * writes the picked text back into tvValues[0]. insertData parses that same text on a background
 * executor, fills a WaistHipLineUpData and sends it through MedicalApiManager. MedicalListenerImpl
 * sets the result and finishes the screen when the save succeeds.
 */
package com.dorsafen.presenter;

import com.welletix.medical_service.R;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyswidgetactivity.activity.BaseActivity;
import com.welletix.medical_service.R;
import com.dorsafen.activity.healthfile.MedicalInfoCRUDActivity;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.BaseMedicalInfoDLData;
import com.dorsafen.result.WaistHipDLdata;
import com.dorsafen.result.WaistHipLineUpData;
import com.ixrelor.widget.wheel.TwoSelectView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WaistHipLinePresenter extends BaseMedicalInfoCRUDPresenter implements TwoSelectView.SelectTwoItemListener {
    private TwoSelectView twoSelectView;
    private ArrayList<String> waistLines;
    private ArrayList<String> hipLines;

    @Override
    protected void generateItems() {
        MedicalInfoCRUDActivity activity = getActivity();
        if(activity == null){
            return;
        }
        int size = medicalInfonames.length;
        medicalInfosContainer = new View[size];
        tvValues = new TextView[size];
        for (int i = 0; i < size; i++) {
            View medicalInfoView = LayoutInflater.from(activity).inflate(R.layout.item_medicalinfo, activity.llInfos, false);
            medicalInfosContainer[i] = medicalInfoView;
            TextView tvRecordname = (TextView) medicalInfoView.findViewById(R.id.tv_recordname);
            tvRecordname.setText(medicalInfonames[i]);
            tvValues[i] = (TextView) medicalInfoView.findViewById(R.id.tv_recordval);
            medicalInfoView.setOnClickListener(this);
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
        final BaseActivity activity = getActivity();
        if(activity == null){
            return;
        }
        if(TextUtils.isEmpty(tvValues[0].getText())){
            Toast.makeText(activity, "请输入腰臀围", Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading dialog is shown before the background work starts; the success callback is
        // what hides it.
        activity.showLoadDialog();
        // Each save creates its own single-thread executor. Calling shutdown right after execute
        // lets the one submitted task finish, and then the thread ends.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                MedicalInfoCRUDActivity activity = getActivity();
                if(activity == null){
                    return;
                }
                WaistHipLineUpData lineData = new WaistHipLineUpData();
                lineData.setRemark(activity.etRemark.getText().toString());
                // value text has the form "<waist>/<hip> <unit>"
                String[] value = tvValues[0].getText().toString().split("/");
                // Example: "80/95 厘米" splits on "/" into "80" and "95 厘米", and splitting the
                // second part on a space gives waist 80 and hip 95.
                Integer wais = Integer.parseInt(value[0]);
                Integer hip = Integer.parseInt(value[1].split(" ")[0]);
                try {
                    lineData.setWaist(wais);
                    lineData.setHip(hip);
                    // The record time shown on screen is parsed with the inherited dateFormat. The
                    // id is -1 when no record was loaded. The save request is sent only if the
                    // time parses.
                    lineData.setTime(dateFormat.parse(activity.tvRecordTime.getText().toString()).getTime());
                    if(activity.medicalData != null){
                        lineData.setId(activity.medicalData.getId());
                    }else{
                        lineData.setId(-1);
                    }
                    MedicalApiManager.getInstance().saveNewWaistHip(new MedicalListenerImpl(WaistHipLinePresenter.this), lineData);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        executorService.shutdown();
    }

    @Override
    public void onClick(View v) {
        if(TextUtils.isEmpty(tvValues[0].getText())){
            // With no value yet, both wheels start at position 50, which in the 30-based lists is
            // 80 cm.
            twoSelectView.show(v, 50, 50);
        }else {
            String[] value = tvValues[0].getText().toString().split("/");
            Integer wais = Integer.parseInt(value[0]);
            Integer hip = Integer.parseInt(value[1].split(" ")[0]);
            // wheel positions are offset by the first entry (30)
            twoSelectView.show(v, wais-30, hip-30);
        }
    }

    @Override
    public void onScroll(TwoSelectView twoSelectView, String s) {

    }

    @Override
    public void onClickOk(TwoSelectView twoSelectView, String s) {
        // Stores the picker's text exactly as given; insertData and onClick later split it on "/"
        // and a space.
        tvValues[0].setText(s);
    }

    @Override
    public void onCreat() {
        super.onCreat();
        MedicalInfoCRUDActivity activity = getActivity();
        if(activity == null){
            return;
        }
        activitySetTitle("腰臀围记录");
        iniInfos(R.array.waist_hip_line);
        waistLines = new ArrayList<>();
        hipLines = new ArrayList<>();
        // Builds the values 30 through 200 inclusive, 171 entries per wheel, so list index =
        // centimeters - 30.
        for (int i = 30; i < 201; i++) {
            waistLines.add(i + "");
            hipLines.add(i + "");
        }
        twoSelectView = new TwoSelectView(activity, waistLines, hipLines);
        twoSelectView.setListener(this);
        twoSelectView.setLabel("厘米");
        twoSelectView.setTitle("腰围／臀围");

        if(activity.medicalData != null){
            WaistHipDLdata waistHipData = (WaistHipDLdata)activity.medicalData;
            // Writes the loaded record in the same "<waist>/<hip> 厘米" form that insertData and
            // onClick parse.
            tvValues[0].setText(waistHipData.getWaistline() + "/" + waistHipData.getHipline() + " 厘米");
        }

    }

    /**
     * Holds the presenter weakly so that a request still in flight does not keep it alive.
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
            // Responds only to the waist/hip save endpoint: it sets REQUEST_QUERY as the result,
            // closes the loading dialog, shows a toast and finishes.
            if(s.equals("api/user/1.0/md_user_save_waist_hip")){
                activity.setResult(REQUEST_QUERY);
                activity.hideLoadDialog();
                Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
                activity.tryFinish();
            }

        }

        @Override
        public void errorResult(Serializable serializable, String s, int i, int i1) {

        }
    }
}
