/*
 * Shows the outcome of a diagnosis flow from a `NextStepData` passed in the intent, logs the
 * result type, and lists follow-up service packs that open their redirect targets when tapped.
 * `onCreate` first fills the header and list from the intent, then requests a task incentive. The
 * incentive response comes back through `successResult`, which shows its message as a toast. Back
 * and the back button open the main screen. The screen also clears the `dietRedpoint` preference
 * that `DietChoiceActivity` reads.
 */
package com.dorsafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.welletix.activity.main.MainActivity_pt_new;
import com.welletix.tools.ListUtils;
import com.welletix.tools.PreferenceUtils;
import com.welletix.tools.ToastUtils;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.DiagnoseResultData;
import com.dorsafen.result.NextStepData;
import com.dorsafen.result.ServicePacksData;
import com.dorsafen.result.ServicePacksData.RedirectData;
import com.dorsafen.result.TaskIncentiveData;
import com.dorsafen.view.ScrollListview;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.ImageManager;
import com.ixrelor.util.LogUtil;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class DiagnosisReportActivity extends BaseActivity implements AdapterView.OnItemClickListener, MedicalVolleyListener {

    private TextView backBtn;
    private ScrollListview listView;
    private TextView title;
    private TextView crowdBtn;
    private TextView des;
    private ImageView iv;
    private Toast toast;
    private ServicePacksAdapter adapter;
    /**
     * Filled once in `initViews` from the intent's service packs, and never changed after that;
     * `onItemClick` uses the row position directly as an index into it.
     */
    List<ServicePacksData> servicePacksList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctorlist);
        initViews();
        bindListeners();

        LogUtil.addLog(context, "page-diagnostic-result");

        // 请求 任务激励
        showLoadDialog();
        // The answer arrives in `successResult` tagged with the incentive URL, or in
        // `errorResult`; both close the loading dialog opened just above.
        MedicalApiManager.getIncentiveTask(this, "DIAGNOSE");
        // Writing false here means `DietChoiceActivity`, which hides its red dot only when this
        // flag is true, will show the dot again wherever the diet rule button is visible.
        PreferenceUtils.put(this, "dietRedpoint", false);
    }

    private void initViews() {
        servicePacksList = new LinkedList<>();
        backBtn = (TextView) findViewById(R.id.back_btn);
        iv = (ImageView) findViewById(R.id.iv);
        title = (TextView) findViewById(R.id.title2);
        des = (TextView) findViewById(R.id.title1);
        crowdBtn = (TextView) findViewById(R.id.crowd_btn);
        listView = (ScrollListview) findViewById(R.id.list);

        listView.setFocusable(false);

        // The extra may be absent, so each use below checks it for null before reading its lists.
        NextStepData nextStepData = (NextStepData) getIntent().getSerializableExtra("nextStepData");
        if (nextStepData != null && !ListUtils.isEmpty(nextStepData.getDiagnoseResultList())) {
            // Only the first diagnosis result feeds the header; any further entries in the list
            // are ignored.
            DiagnoseResultData diagnoseResultData = nextStepData.getDiagnoseResultList().get(0);
            // The header is filled only when the icon and both titles are all non-null; if any one
            // is missing, the whole header keeps its layout defaults.
            if (diagnoseResultData != null && diagnoseResultData.getIconURL() != null && diagnoseResultData.getTitle1() != null && diagnoseResultData.getTitle2() != null) {
                // The icon URL is a path appended to the static host prefix, with
                // `img_doctor_default` passed as the fallback drawable.
                ImageManager.loadImageByDefaultImage("http://static.app.example" + diagnoseResultData.getIconURL(), context, iv, R.drawable.img_doctor_default);
                // The titles cross over: `getTitle2` goes into the `title2` view held as `title`,
                // and `getTitle1` goes into `des`.
                title.setText(diagnoseResultData.getTitle2() + "");
                des.setText(diagnoseResultData.getTitle1() + "");
            }

            String typeValue = nextStepData.getTypeValue();
            if (!org.a.a.a_2.a(typeValue)) {
                // Each of the three known result types logs the same event name with the type
                // appended, e.g. `DIAGNOSE_RESULT_NO` logs
                // "event-diagnostic-finish-DIAGNOSE_RESULT_NO"; any other value logs nothing.
                switch (typeValue) {
                    case "DIAGNOSE_RESULT_ILLNESS":
                        LogUtil.addLog(this, "event-diagnostic-finish-" + typeValue);
                        break;
                    case "DIAGNOSE_RESULT_YES":
                        LogUtil.addLog(this, "event-diagnostic-finish-" + typeValue);
                        break;
                    case "DIAGNOSE_RESULT_NO":
                        LogUtil.addLog(this, "event-diagnostic-finish-" + typeValue);
                        break;
                    default:
                        break;
                }
            }
        }

        // The adapter is created only when there are packs, so with none the list has no adapter
        // and no item clicks can arrive.
        if (nextStepData != null && !ListUtils.isEmpty(nextStepData.getServicePacksList())) {
            servicePacksList.addAll(nextStepData.getServicePacksList());
            adapter = new ServicePacksAdapter(DiagnosisReportActivity.this);
            listView.setAdapter(adapter);
        }
    }

    private void bindListeners() {
        backBtn.setOnClickListener(this);
        crowdBtn.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.crowd_btn:
                startActivity(new Intent(this, ChoiceCrowdActivity.class));
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        cancelToast();
        // `super.onBackPressed()` is not called and `finish()` is not called, so back leaves this
        // screen in place and opens `MainActivity_pt_new` on top of it.
        startActivity(new Intent(this, MainActivity_pt_new.class));
    }

    /**
     * 取消toast
     */
    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Packs without a redirect are ignored; otherwise the redirect's type and URL are passed
        // to `goTo`.
        RedirectData redirect = servicePacksList.get(position).getRedirect();
        if (redirect != null) {
            goTo(redirect.getType(), redirect.getUrl());
        }
    }

    @Override
    public void errorResult(String responseString, String tag) {
        hideLoadDialog();
    }

    @Override
    public void successResult(String responseString, String tag) {

        hideLoadDialog();

        // 获取激励
        if ("http://api.app.example/medical/incentive/task".equals(tag)) {
            Type type = new TypeToken<TaskIncentiveData>() {
            }.getType();
            TaskIncentiveData incentiveData = GSON.fromJson(responseString, type);
            // A toast is shown only when the response parsed and carries a message.
            if (incentiveData != null && incentiveData.getMessage() != null) {
                String msg = incentiveData.getMessage();
                ToastUtils.showToast(context, msg);
            }
        }
    }
}
