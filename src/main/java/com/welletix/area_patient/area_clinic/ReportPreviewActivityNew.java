/*
 * Shows a health guide for one report in four text views. The guide comes from the intent, either
 * inside a ReportPOJO extra or as a separate "entity" extra, and is refetched from the server when
 * an "rptId" extra is present. When a ReportPOJO arrives for the guide API tag, successResult
 * swaps in its content and reruns initData on the UI thread. On create it also deletes red-point
 * records keyed by every id it can find. isWrite switches the title, adds a submit button and
 * picks the page log tag.
 */
package com.welletix.area_patient.area_clinic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.area_patient.area_mine.HealthGuidePOJO;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.model.Report;
import com.ixrelor.database.RedPointDBService;
import com.ixrelor.myinfo.area_outPatient.ReportAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 健康指导预览
 */
public class ReportPreviewActivityNew extends BaseSetMainContentViewActivity {


    private ReportPreview entity = new ReportPreview();
    /**
     * initData points this at the same object as entity, not a copy, so setting its check list
     * also changes entity.
     */
    private ReportPreview entity111111 = new ReportPreview();

    private ReportPOJO reportPOJO;
    private boolean fromPush;
    private Report report;

    /**
     * This must be read from the intent before initView runs, because initView decides the title
     * and the submit button from it.
     */
    private boolean isWrite=false;//是否填写

    private TextView mEtGlucoseCtl;//血糖控制目标参考值

    private TextView mEdtDrugMonitor;//edt_drug_monitor

    private TextView mEdtSugarMonitor;//血糖监测方案

    private TextView mEdtCheckMonitor;//血常规等化验筛查


    /**
     * The views must already be bound by initView. A null entity, such as a ReportPOJO with no
     * content, leaves the views untouched.
     */
    private void initData() {
        if (entity == null) {
            return;
        } else {
            entity111111 = entity;

            mEtGlucoseCtl.setText(entity.getGlucoseControlDesc());
            mEdtDrugMonitor.setText(entity.getMedicationSuggest());
            mEdtSugarMonitor.setText(entity.getGlucoseSuggestDesc());

            List<HealthGuidePOJO.SuggestCheckInfoList> suggestCheckInfoList = entity.getSuggestCheckItemList();
            List<HealthGuidePOJO.SuggestCheckInfoList> liststr = new ArrayList<>();

            // Collects the content of every non-null item across all groups, each followed by a
            // newline. Groups [A, B] and [C] give "A\nB\nC\n".
            StringBuffer sb=new StringBuffer();
            if (suggestCheckInfoList != null) {

                for (HealthGuidePOJO.SuggestCheckInfoList s : suggestCheckInfoList) {
                    if (s == null) {
                        continue;
                    }
                    List<HealthGuidePOJO.SuggestCheckItemList> itemLists = s.getSuggestCheckItemList();
                    List<HealthGuidePOJO.SuggestCheckItemList> mlistDate = new ArrayList<>();

                    // This only becomes true after a non-null item is added, so a group whose
                    // items are all null, or that has no items, is dropped from liststr.
                    boolean isDate = false;
                    if (itemLists != null) {
                        for (HealthGuidePOJO.SuggestCheckItemList item : itemLists) {
                            if (isWrite) {
                                if (item == null) {
                                    continue;
                                }
                                sb.append(item.getContent());
                                sb.append("\n");
                                mlistDate.add(item);
                            } else {
                                if (item == null) {
                                    continue;
                                }
                                sb.append(item.getContent());
                                sb.append("\n");
                                mlistDate.add(item);

                            }
                            isDate = true;
                        }

                        if (isDate) {
                            // Writes the filtered item list back into the group object that entity
                            // itself holds.
                            s.setSuggestCheckItemList(mlistDate);
                            liststr.add(s);
                        }
                    }
                }

                // The list is replaced only if some group kept an item. Otherwise the original
                // list, with its null or empty groups, stays as it was.
                if (liststr.size() > 0) {
                    entity111111.setSuggestCheckItemList(liststr);
                }

                // This runs only when the group list is non-null, so otherwise the check view
                // keeps its previous text.
                mEdtCheckMonitor.setText(sb);
            }
        }
    }

    private void initView() {
        mEtGlucoseCtl = (TextView) findViewById(R.id.editText1);
        mEdtDrugMonitor = (TextView) findViewById(R.id.edt_drug_monitor);
        mEdtSugarMonitor = (TextView) findViewById(R.id.edt_sugar_monitor);
        mEdtCheckMonitor = (TextView) findViewById(R.id.tv_check_monitor);


        // Both branches below set the title again, so this first call is always overwritten.
        setTitle("健康指导预览");
        if (isWrite) {
            getRightView("提交").setOnClickListener(this);
            setTitle("健康指导预览");
        } else {
            setTitle("健康指导");
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        view.getId();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_report_preview_new);

        // If a ReportPOJO is passed, the "report" extra is never read and report stays null.
        // Otherwise reportPOJO is null.
        reportPOJO = (ReportPOJO) getIntent().getSerializableExtra("reportPOJO");
        if (reportPOJO != null) {

            entity = reportPOJO.getContent();
        } else {
            entity = (ReportPreview) getIntent().getSerializableExtra("entity");
            report = (Report) getIntent().getSerializableExtra("report");
        }

        isWrite = getIntent().getBooleanExtra("isWrite", false);
        Intent myIntent = getIntent();
        fromPush = myIntent.getBooleanExtra("fromPush",false);
        // getExtras returns null when the intent has no extras. bundle.getLong would then throw,
        // and the outer catch would skip the fetch and every delete.
        Bundle bundle = myIntent.getExtras();
        initView();

        initData();

        try {
            // The default is -1, so any id of 0 or more, including 0, starts a fetch whose result
            // comes back through successResult.
            long reportId = bundle.getLong("rptId", -1);
            if (reportId > -1) {
                showLoadDialog();
                ReportAPI.getInstance().showReportNew(this,reportId);
            }
            // Each delete has its own try because either report or reportPOJO is null depending on
            // how the screen was opened. Only that one delete is skipped, and the others still
            // run.
            try {
                RedPointDBService.getInstance(context).delete("" + report.getRptId());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                RedPointDBService.getInstance(context).delete("" + report.getConId());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                RedPointDBService.getInstance(context).delete("" + reportPOJO.getRptId());
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                RedPointDBService.getInstance(context).delete("" + reportPOJO.getCid());
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                RedPointDBService.getInstance(context).delete("" + reportId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A missing "conId" still deletes the key "-100".
                long conId = bundle.getLong("conId", -100);
                RedPointDBService.getInstance(context).delete("" + conId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the preview page when editing and the report page when viewing from chat.
        if (isWrite) {
            LogController.insertLog("page-report-preview");
        } else {
            LogController.insertLog("page-im-report");
        }
    }


    @Override
    public void successResult(Serializable result, String GWTag, int requestTag, int resultTag) {
        super.successResult(result, GWTag, requestTag, resultTag);
        // Only this tag is handled. It also hides the loading dialog that onCreate showed before
        // the fetch.
        if (GWTag.equals("api/report/1.0/report_showHealthGuideReport")) {
            hideLoadDialog();
            if (result instanceof ReportPOJO) {
                reportPOJO = (ReportPOJO) result;
                entity = reportPOJO.getContent();
                // initData sets TextView text, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
            }
        }
    }

}
