/*
 * Shows the result screen at the end of a diagnosis flow, built from the NextStepData that arrives
 * as the "nextStepData" intent extra. The first diagnose result fills the header icon and two
 * texts, and the service packs fill a list whose rows jump to each pack's redirect target. When
 * the screen is created it logs the page view, shows the loading dialog and asks for the
 * "DIAGNOSE" incentive task, and the reply's message is shown as a toast. The servicePacks list is
 * the shared state: the adapter draws from it and onItemClick indexes into it by row position.
 * Back opens the main screen, and "again" restarts the flow at ChoiceCrowdActivity.
 */
package com.dorsafen.activity.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.google.gson.reflect.TypeToken;
import com.welletix.activity.main.MainActivity_pt_new;
import com.welletix.tools.CollectionUtil;
import com.welletix.tools.PreferenceUtil;
import com.welletix.tools.ToastUtil;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.DiagnoseResultData;
import com.dorsafen.result.NextStepData;
import com.dorsafen.result.ServicePacksData;
import com.dorsafen.model.TaskIncentiveData;
import com.dorsafen.view.ScrollListview;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.ImageManager;
import com.ixrelor.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class DiagnosisReportActivity extends BaseActivity implements AdapterView.OnItemClickListener,MedicalVolleyListener{
    TextView backView;
    ImageView titleImageView;
    TextView titleResultView;
    TextView titleAdviceView;
    TextView againView;
    ScrollListview listView;

    /**
     * Created in initViews, so it is non-null once onCreate has run even when the extra carries no
     * packs.
     */
    private List<ServicePacksData> servicePacks;

    /**
     * Built only when there are packs, so a report with no packs leaves the list with no adapter.
     */
    private ServicePackAdapter adapter;

    private Toast toast;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnosis_report);
        initViews();
        // Must follow initViews, because the view fields stay null until findViewById has assigned
        // them.
        bindListeners();
        LogUtil.addLog(context, "page-diagnostic-result");
        // The dialog is hidden again in both successResult and errorResult, whichever way the
        // request ends.
        showLoadDialog();
        MedicalApiManager.getInstance().getIncentiveTask(this, "DIAGNOSE");
        // Opening the report always resets the "dietRedpoint" preference to false.
        PreferenceUtil.put(this,"dietRedpoint",false);
    }
    private void bindListeners() {
        backView.setOnClickListener(this);
        againView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    private void initViews() {
        servicePacks = new LinkedList<ServicePacksData>();
        backView = (TextView) findViewById(R.id.activity_diagnosis_report_back);
        titleImageView = (ImageView) findViewById(R.id.activity_diagnosis_report_title_img);
        titleResultView = (TextView) findViewById(R.id.activity_diagnosis_report_title_result);
        titleAdviceView = (TextView) findViewById(R.id.activity_diagnosis_report_title_advice);
        againView = (TextView) findViewById(R.id.activity_diagnosis_report_again);
        // The extra may be absent, so each use below first checks it for null and checks its lists
        // for emptiness.
        NextStepData nextStepData = (NextStepData) getIntent().getSerializableExtra("nextStepData");
        if (nextStepData != null && !CollectionUtil.isEmpty(nextStepData.getDiagnoseResultList())){
            DiagnoseResultData diagnoseResultData = nextStepData.getDiagnoseResultList().get(0);
            // The header is filled only when the icon and both titles are non-null; otherwise the
            // layout's own content stays. The icon URL is relative and is appended to a fixed
            // host, with report_default passed as the default image.
            if (diagnoseResultData != null && diagnoseResultData.getIconURL() != null && diagnoseResultData.getTitle1() != null && diagnoseResultData.getTitle2() != null){
                ImageManager.loadImageByDefaultImage("http://static-image.app.example" + diagnoseResultData.getIconURL(), context, titleImageView,R.drawable.report_default);
                titleAdviceView.setText(diagnoseResultData.getTitle1() + "");
                titleResultView.setText(diagnoseResultData.getTitle2() + "");
            }

            // Each of the three known values is logged as "event-diagnostic-finish-" plus the
            // value; any other value logs nothing.
            String typeValue = nextStepData.getTypeValue();
            if (!org.apache.commons.lang.StringUtils.isEmpty(typeValue)) {
                switch (typeValue) {
                    case "DIAGNOSE_RESULT_NO":
                        LogUtil.addLog(this, "event-diagnostic-finish-" + typeValue);
                        break;
                    case "DIAGNOSE_RESULT_YES":
                        LogUtil.addLog(this, "event-diagnostic-finish-" + typeValue);
                        break;
                    case "DIAGNOSE_RESULT_ILLNESS":
                        LogUtil.addLog(this, "event-diagnostic-finish-" + typeValue);
                        break;
                }
            }
        }
        listView = (ScrollListview) findViewById(R.id.activity_diagnosis_report_title_SclistView);
        listView.setFocusable(false);

        // The packs are copied into servicePacks once, so later changes to the extra's list do not
        // reach the adapter.
        if (nextStepData != null && !CollectionUtil.isEmpty(nextStepData.getServicePacksList())){
            servicePacks.addAll(nextStepData.getServicePacksList());
            adapter = new ServicePackAdapter();
            listView.setAdapter(adapter);
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id){
            case R.id.activity_diagnosis_report_back:
                // Goes through the overridden onBackPressed, so the back label also opens the main
                // screen.
                onBackPressed();
                break;
            case R.id.activity_diagnosis_report_again:
                startActivity(new Intent(this, ChoiceCrowdActivity.class));
                break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id){
        ServicePacksData servicePacksData = servicePacks.get(position);
        ServicePacksData.RedirectData redirect = servicePacksData.getRedirect();
        // Tapping a pack with no redirect does nothing; otherwise its type and url go to JumpUtil
        // unchanged.
        if (redirect != null){
            String type = redirect.getType();
            String url = redirect.getUrl();
            com.welletix.jkyscommon.JumpUtil.jump(this, type, url);
        }
    }

    private class ServicePackAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return servicePacks.size();
        }

        @Override
        public Object getItem(int position) {
            return servicePacks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call, and its holder is then built and stored in the
            // view's tag.
            View view = LayoutInflater.from(DiagnosisReportActivity.this).inflate(R.layout.item_diagnosis_report,parent,false);
            ServicePackViewHolder holder = (ServicePackViewHolder) view.getTag();
            if (holder == null){
                holder = new ServicePackViewHolder();
                holder.describeView = (TextView) view.findViewById(R.id.item_diagnosis_report_describe);
                holder.titleView = (TextView) view.findViewById(R.id.item_diagnosis_report_title);
                holder.imageView = (RoundedImageView) view.findViewById(R.id.item_diagnosis_report_img);
                view.setTag(holder);
            }
            ServicePacksData servicePacksData = servicePacks.get(position);
            // A row whose title or subtitle is null keeps the layout's text and starts no icon
            // load.
            if (servicePacksData != null && servicePacksData.getTitle() != null && servicePacksData.getSubTitle() != null){
                holder.titleView.setText(servicePacksData.getTitle() + "");
                holder.describeView.setText(servicePacksData.getSubTitle() + "");

                ImageManager.loadImageByDefaultImage("http://static-image.app.example" + servicePacksData.getIconURL(),context,holder.imageView,R.drawable.sugar_trilogy);

            }

            return view;
        }
        private class ServicePackViewHolder{
            TextView describeView;
            RoundedImageView imageView;
            TextView titleView;
        }
    }

    @Override
    public void successResult(String result, String url) {
        hideLoadDialog();
        // Only the incentive-task reply is parsed; any other URL just closes the dialog.
        if ("api/medication/1.0/md_incentive_task".equals(url)) {
            TaskIncentiveData bean = GSON.fromJson(result, new TypeToken<TaskIncentiveData>() {
            }.getType());
            // A toast is shown only when the parsed bean carries a non-null message.
            if (bean != null && bean.getMessage() != null) {
                String message = bean.getMessage();
                ToastUtil.show(context, message);
            }
        }
    }

    @Override
    public void errorResult(String result, String url) {
        hideLoadDialog();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the activity is not finished here; back opens the main screen on
        // top of it.
        cancelToast();
        Intent intent = new Intent(this, MainActivity_pt_new.class);
        startActivity(intent);
    }

    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
