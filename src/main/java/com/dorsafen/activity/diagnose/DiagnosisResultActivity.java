/*
 * Shows the result of a health test. On creation it submits the test answers from the Intent: a
 * DiseaseTypeData under OtherDiseaseTag, otherwise a DiagnosisCommitData under "nextStepData".
 * When the reply arrives it fills in the advice, the icon and the complication grid.
 * MedicalListenerImpl handles that reply, then asks for the blood sugar rules and the user's info.
 * GwListenerImpl handles the info load and the name edit, and both listeners hold the activity
 * only weakly. Leaving through the finish button needs a real name, so a dialog asks for one
 * first. The static flags isChooseDiabates and isFirstLogin must be set before the page starts,
 * because they choose the layout and the one-time route to the main screen.
 */
package com.dorsafen.activity.diagnose;

import com.welletix.medical_service.R;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.welletix.model.MyInfo;
import com.welletix.model.PTMyInfoPOJO;
import com.dorsafen.event.HealthTestEvent;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.model.DiseaseTypeData;
import com.dorsafen.proxy.MedicalServiceProxyImpl;
import com.dorsafen.result.DiagnosisCommitData;
import com.dorsafen.result.DiagnosisResultData;
import com.dorsafen.result.SugarRuleData;
import com.dorsafen.tool.MedicalServiceRouterUtil;
import com.dorsafen.tool.SugarDataUtil;
import com.ixrelor.util.PatientConst;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 健康测试结果页面
 */
public class DiagnosisResultActivity extends BaseSetMainContentViewActivity {

    /**
     * Intent extra key. When its value is a DiseaseTypeData, getData uses the non-diabetes
     * submission call instead of "nextStepData".
     */
    public static final String OtherDiseaseTag      = "OTHER_DISEASE_TAG";
    /**
     * Created lazily on the first prompt and reused after that. Its content view and listeners are
     * set again on every showWriteRealNameDialog call.
     */
    private Dialog                      mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isChooseDiabates is static and read only here, so it must be set before this activity is
        // created. initView looks up the same view ids whichever layout is chosen.
        if (isChooseDiabates) {
            setMainContentView(R.layout.old_result_layout);
        } else {
            setMainContentView(R.layout.activity_diagnostic_result);
        }
        setTitle("健康测试");

        // This title button reports id btn_right_tv to onClick, which restarts the test.
        getRightView("重新测试").setOnClickListener(this);
        // getData only sends the request. The reply handler writes into the fields bound by
        // initView, so those must be set by the time a reply is handled.
        getData();
        getMyRealName();
        initView();
        initEvent();
    }

    private void getData() {
        // The loading dialog stays up until one of the listeners hides it.
        showLoadDialog();
        Serializable diseaseTypeData = getIntent().getSerializableExtra(OtherDiseaseTag);
        // The instanceof test alone already rejects null.
        if(diseaseTypeData != null && diseaseTypeData instanceof DiseaseTypeData){
            //这个时糖尿病之外的疾病数据提交接口
            MedicalApiManager.commitDiagnosisV2(new MedicalListenerImpl(this), (DiseaseTypeData) diseaseTypeData);

        }else {
            // If neither extra is present, dataIntent is null and is passed on unchanged.
            DiagnosisCommitData dataIntent = (DiagnosisCommitData) getIntent().getSerializableExtra("nextStepData");
            MedicalApiManager.commitDiagnosis(new MedicalListenerImpl(this), dataIntent);
        }
    }

    private TextView mAdviceTv;
    private TextView mAdviceDetailTv;
    private LinearLayout mDiseaselayout;
    private GridView mDiagnosisGv;
    private View mCommitTv;
    /**
     * The same list object is handed to ImageAdapter. The reply handler appends to it and then
     * notifies the adapter, so the grid stays empty until a reply with complications arrives.
     */
    private List<DiagnosisResultData.ComplicationsEntity> complicationsEntityList = new ArrayList<>();
    private ImageAdapter imageAdapter;
    private ImageView diagnosisIconTv;

    private void initView(){
        mAdviceTv = (TextView) findViewById(R.id.activity_diagnosis_result_title_advice);
        mAdviceDetailTv = (TextView) findViewById(R.id.activity_diagnosis_result_advicedetail_result);
        mDiseaselayout = (LinearLayout) findViewById(R.id.activity_diagnosis_maybe_diseaselayout);
        mDiagnosisGv = (GridView) findViewById(R.id.activity_diagnosis_result_title_gridView);
        mCommitTv = findViewById(R.id.activity_hrisk_model_selection_commit);
        diagnosisIconTv = (ImageView)findViewById(R.id.activity_diagnosis_result_title_img);
        imageAdapter = new ImageAdapter(complicationsEntityList);
        mDiagnosisGv.setAdapter(imageAdapter);
    }

    private void initEvent(){
        mCommitTv.setOnClickListener(this);
    }

    private MyInfo myInfo;
    private String name;

    /**
     * Any failure leaves name null. onClick treats that as a missing name, so the finish button
     * then prompts for one.
     */
    private void getMyRealName() {
        try {
            myInfo = MedicalServiceRouterUtil.getMyinfo().getMyinfo();
            name = myInfo.getName();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showWriteRealNameDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(this, com.welletix.jkyswidget.R.style.ImageloadingDialogStyle);
        }
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mDialog.setContentView(R.layout.dialog_write_real_name);

        mDialog.setCancelable(false);

        // Looked up after setContentView, so it refers to the field in the freshly set layout.
        final EditText nameEdt = (EditText) window.findViewById(R.id.write_real_name_etv);

        // Tapping the outer frame only closes the dialog, and the user stays on this page.
        window.findViewById(R.id.write_real_name_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // Cancel leaves the page without saving a name. It goes through onBackPressed, so the
        // HealthTestEvent is still posted.
        window.findViewById(R.id.write_real_name_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                onBackPressed();
            }
        });

        window.findViewById(R.id.write_real_name_comfirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(nameEdt.getText())) {
                    ZernToast.showToast(context, "真实姓名不能为空");
                    return;
                }
                // The loading dialog is hidden by GwListenerImpl, or here if the request cannot be
                // sent. On a successful clt_edit_myinfo it also closes the page.
                showLoadDialog();
                // Any exception from setting the name or sending the request is caught here,
                // including when myInfo was never loaded. The load dialog is then hidden and the
                // user stays on the page.
                try {
                    myInfo.setName(nameEdt.getText().toString());
                    MedicalServiceRouterUtil.clt_edit_myinfo(new GwListenerImpl(DiagnosisResultActivity.this), myInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    hideLoadDialog();
                }
                // The dialog closes whether or not the request went out, so after a failure the
                // finish button can prompt again.
                mDialog.dismiss();
            }
        });

        //显示布局
        WindowManager.LayoutParams  wl   = window.getAttributes();
        // Places the dialog below the top and sizes it to the screen. For example, a 1920 by 1080
        // pixel screen gives y = 336 and width = 918.
        wl.y = (int) (DeviceUtil.getScreenH() * 0.175);
        wl.width = (int) (DeviceUtil.getScreenW() * 0.85);
        wl.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(wl);
        mDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page view on every resume, not just the first.
        LogController.insertLog("page-diagnostic-result");
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new HealthTestEvent());
        finish();
        if (isFirstLogin) {
            isFirstLogin = false;
            if (MedicalServiceProxyImpl.getProxy() != null) {
                MedicalServiceProxyImpl.getProxy().goToMain();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Restart starts CommonDiseaseActivity and finishes this page, so the old result is not
        // kept in the back stack.
        if (id == R.id.btn_right_tv) {
            Intent oldIntent = new Intent(DiagnosisResultActivity.this, CommonDiseaseActivity.class);
            startActivity(oldIntent);
            finish();
        } else if (id == R.id.activity_hrisk_model_selection_commit) {
            LogController.insertLog("event-diagnostic-finish");
            // name is read once in onCreate and is not refreshed after an edit. A successful edit
            // leaves the page through GwListenerImpl anyway.
            if (TextUtils.isEmpty(name)) {
                showWriteRealNameDialog();
            } else {
                onBackPressed();
            }
        }
        // The base handler runs after the page's own handling, for every click.
        super.onClick(v);
    }

    /**
     * Static flags keep their values across instances in the same process until code changes them.
     */
    public static boolean isFirstLogin  = false;  // 默认不是第一次登陆
    public static boolean isChooseDiabates = false;

    /**
     * Shows one grid cell per complication: an image plus a title. It inflates the cell layout
     * only when no recycled view is given, and keeps its child views in a ViewHolder tag.
     */
    class ImageAdapter extends BaseAdapter {

        public ImageAdapter(List<DiagnosisResultData.ComplicationsEntity> entities) {
            this.complicationsEntityList = entities;
        }

        private List<DiagnosisResultData.ComplicationsEntity> complicationsEntityList;

        @Override
        public int getCount() {
            return complicationsEntityList.size();
        }

        @Override
        public Object getItem(int position) {
            return complicationsEntityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, and no stable ids are declared.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_diagnose_result_item, parent, false);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Only freshly inflated views lack the tag, so findViewById runs once per cell view.
            if (holder == null) {
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.result_img_tv = (TextView) convertView.findViewById(R.id.result_img_tv);
                convertView.setTag(holder);
            }
            DiagnosisResultData.ComplicationsEntity entity = complicationsEntityList.get(position);

            // The relative path is appended to a fixed static host. An empty path shows the
            // default drawable, which is also passed as the loader's placeholder.
            if (!TextUtils.isEmpty(entity.getUrl())) {
                OpenActionUtil.loadImage(DiagnosisResultActivity.this, "http://static.health-app.example" + entity.getUrl(), holder.img, R.drawable.app_defalut_new);
            } else {
                holder.img.setImageResource(R.drawable.app_defalut_new);
            }
            holder.result_img_tv.setText(entity.getTitle());

            return convertView;
        }

        private class ViewHolder {
            private ImageView img;
            private TextView  result_img_tv;
        }
    }

    /**
     * Handles two replies: the diagnosis submission and the sugar rules request. It also passes
     * itself to getSugarRule, so it tells them apart by functionPath.
     */
    static class MedicalListenerImpl implements GWResponseListener {

        private WeakReference<DiagnosisResultActivity> activityWR;

        public MedicalListenerImpl(DiagnosisResultActivity activity) {
            activityWR = new WeakReference<>(activity);
        }

        @Override
        public void errorResult(Serializable data, String functionPath, int requestCode, int errCode) {
            // If the activity has been collected, the error is dropped. Otherwise only the loading
            // dialog is hidden.
            if (activityWR != null && activityWR.get() != null) {
                activityWR.get().hideLoadDialog();
            }
        }

        @Override
        public void successResult(Serializable data, String functionPath, int requestCode, int errCode) {
            if (activityWR != null && activityWR.get() != null) {
                DiagnosisResultActivity activity = activityWR.get();
                // 获取血糖规则的结果
                if ("api/bloodsugar/1.0/md_sugars_rules".equals(functionPath)) {
                    if (data != null) {
                        KeyValueDBService kvdb = KeyValueDBService.getInstance();
                        SugarRuleData sugarRuleData = (SugarRuleData) data;
                        if (sugarRuleData != null) {
                            SugarDataUtil.sugarRuleData = sugarRuleData;
                            // Index 0 of each rule list is read as the lower bound and index 1 as
                            // the upper. The MIDNIGHT upper bound becomes the before-meal high and
                            // the POST_LUNCH upper bound the after-meal high.
                            kvdb.put("sugar_lowest", String.valueOf(sugarRuleData.getMIDNIGHT().get(0)));
                            kvdb.put("sugar_highest_befor_eat", String.valueOf(sugarRuleData.getMIDNIGHT().get(1)));
                            SugarDataUtil.highBef = sugarRuleData.getMIDNIGHT().get(1).floatValue();
                            kvdb.put("sugar_highest_after_eat", String.valueOf(sugarRuleData.getPOST_LUNCH().get(1)));
                            // POST_BREAKFAST_1 is optional, and when it is absent its stored key
                            // is left as before. For example, MIDNIGHT [3.9, 7.0] and POST_LUNCH
                            // [4.4, 10.0] store lowest "3.9", before-meal high "7.0" and
                            // after-meal high "10.0". They also set highBef 7.0f and highAfter
                            // 10.0f.
                            if (sugarRuleData.getPOST_BREAKFAST_1() != null) {
                                kvdb.put(PatientConst.SUGAR_HIGHEST_AFTER_EAT_1, String.valueOf(sugarRuleData.getPOST_BREAKFAST_1().get(1)));
                            }
                            SugarDataUtil.highAfter = sugarRuleData.getPOST_LUNCH().get(1).floatValue();
                        }
                    }
                } else { // 健康评估提交结果
                    // Any path other than the sugar rules is treated as the submission reply and
                    // cast to DiagnosisResultData.
                    DiagnosisResultData diagnosisResultData = (DiagnosisResultData) data;
                    // This branch hides the loading dialog itself only if the clt_myinfo request
                    // below cannot be sent. Otherwise GwListenerImpl hides it
                    // when the clt_myinfo request below returns. Null data leaves the dialog
                    // showing.
                    if (diagnosisResultData != null) {
                        // Failures in these background saves are only logged, so the result still
                        // renders.
                        try {
                            MedicalServiceRouterUtil.saveMyInfoFromNet();
                            MedicalServiceRouterUtil.saveAlarmFromNet();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(diagnosisResultData.getResultImg())) {
                            OpenActionUtil.loadImage(activity, "http://static.health-app.example" + diagnosisResultData.getResultImg(), activity.diagnosisIconTv, R.drawable.app_defalut_new);
                        } else {
                            activity.diagnosisIconTv.setImageResource(R.drawable.app_defalut_new);
                        }
                        activity.mAdviceTv.setText(diagnosisResultData.getContent());
                        // An empty detail hides its view, so no blank line is left under the
                        // advice.
                        if (TextUtils.isEmpty(diagnosisResultData.getDetail())) {
                            activity.mAdviceDetailTv.setVisibility(View.GONE);
                        } else {
                            activity.mAdviceDetailTv.setVisibility(View.VISIBLE);
                            activity.mAdviceDetailTv.setText(diagnosisResultData.getDetail());
                        }
                        List<DiagnosisResultData.ComplicationsEntity> entities = diagnosisResultData.getComplications();
                        // The complication section is shown only when at least one entry came
                        // back. Otherwise it keeps the visibility set in the layout.
                        if (entities != null && entities.size() != 0) {
                            activity.mDiseaselayout.setVisibility(View.VISIBLE);
                            activity.complicationsEntityList.addAll(entities);
                            activity.imageAdapter.notifyDataSetChanged();
                        }
                        // 获取血糖规则
                        MedicalApiManager.getInstance().getSugarRule(this);
                        try {
                            MedicalServiceRouterUtil.clt_myinfo(new GwListenerImpl(activity));
                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.hideLoadDialog();
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the info replies. Every live success or error hides the loading dialog. A successful
     * name edit then leaves the page, while a successful info load stores the profile.
     */
    static class GwListenerImpl implements GWResponseListener {

        private WeakReference<DiagnosisResultActivity> activityWR;

        public GwListenerImpl(DiagnosisResultActivity activity) {
            activityWR = new WeakReference<>(activity);
        }

        @Override
        public void errorResult(Serializable serializable, String s, int i, int i1) {
            if (activityWR != null && activityWR.get() != null) {
                activityWR.get().hideLoadDialog();
            }
        }

        @Override
        public void successResult(Serializable serializable, String functionPath, int i, int i1) {
            if (activityWR != null && activityWR.get() != null) {
                DiagnosisResultActivity activity = activityWR.get();
                activity.hideLoadDialog();
                if (functionPath.equals("api/myinfo/1.0/clt_edit_myinfo")) {
                    // Leaving through onBackPressed posts the HealthTestEvent and the first-login
                    // routing, just as the finish button does.
                    activity.onBackPressed();
                } else if (functionPath.equals("api/myinfo/1.0/clt_myinfo")) {
                    try {
                        // The reply is cast to PTMyInfoPOJO before saving; any exception from the
                        // cast or the save is only logged.
                        MedicalServiceRouterUtil.saveMyInfo((PTMyInfoPOJO) serializable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
