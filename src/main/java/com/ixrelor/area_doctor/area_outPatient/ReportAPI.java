/*
 * Sends the report requests of the doctor's outpatient area and returns each result to the
 * caller's OnResponseListener, tagged with a TASKID string. The report list goes through the inner
 * Present, which subscribes to ReportsServices. The show, pending, submitted and submit calls go
 * through OnResponsePresent's commonGet or commonPost against fixed api paths, each with its own
 * result type. getInstance builds a new object on every call, so no instance is shared.
 */
package com.ixrelor.area_doctor.area_outPatient;

import android.content.Context;

import com.welletix.jkysbase.present.BaseObjectPresent;
import com.welletix.jkysinterface.ReportsServices;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.ralrelor.OnResponsePresent;
import com.ixrelor.area_doctor.entity.Report;
import com.ixrelor.area_doctor.model.ReportEntityPOJO;
import com.ixrelor.area_patient.area_clinic.ListReportPOJO;
import com.ixrelor.area_patient.area_clinic.ReportPOJO;
import com.ixrelor.base.BaseAPI;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.network.MTServerTalker;
import com.ixrelor.network.OnResponseListener;

import java.util.HashMap;

public class ReportAPI extends BaseAPI{
    /**
     * Fills the inherited mServerTalker and mValueDBService fields from their singletons; context
     * is not used.
     */
    public ReportAPI(Context context) {
        this.mServerTalker = MTServerTalker.getInstance();
        mValueDBService = KeyValueDBService.getInstance();
    }

    public static ReportAPI getInstance(Context context){
        return new ReportAPI(context);
    }

    /**
     * rpType reaches ReportsServices.getListReport as its first argument, followed by a fixed 0.
     */
    public void listReport(OnResponseListener listener, int rpType){
        new Present(listener).getListReport(rpType);
    }

    public void showReportNew(OnResponseListener listener, long rptId){
        HashMap<String , String > hashMap = new HashMap<String, String>();
        // The id is sent as a string, e.g. rptId 42 becomes "42", and answers under
        // SHOW_REPORT_NEW with a ReportPOJO, apart from showReport's ReportEntityPOJO.
        hashMap.put("rptId", rptId + "");
        new OnResponsePresent(listener).commonGet(hashMap, ReportPOJO.class, ReportAPI.TASKID.SHOW_REPORT_NEW,"api/report/1.0/report_showHealthGuideReport");
    }

    public void getPendingReports(OnResponseListener listener){
        // Sends an empty map, so the request carries no query parameters.
        new OnResponsePresent(listener).commonGet(new HashMap<String, String>(), PendingReportsPOJO.class,
                TASKID.PENDING_REPORTS, "api/report/1.0/pending_reports");
    }

    /**
     * offset: how many of the newest submitted reports to list.
     */
    public void getSubmittedReports(OnResponseListener listener, int offset){
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // Converted to a string for the GET query, e.g. offset 20 is sent as "20".
        hashMap.put("offset", offset + "");
        new OnResponsePresent(listener).commonGet(hashMap, ReportsSubmittedPOJO.class,
                TASKID.SUBMITTED_REPORTS, "api/report/1.0/submitted_reports");
    }

    public void showReport(OnResponseListener listener, long rptId){
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("rptId", rptId + "");
        new OnResponsePresent(listener).commonGet(hashMap, ReportEntityPOJO.class, TASKID.SHOW_REPORT,
                "api/report/1.0/show_report");
    }

    /**
     * Submits the written report; report names the pending report it answers (null: a new one).
     */
    public void submitReport(OnResponseListener listener, ReportEntityPOJO entity, Report report){
        // rptId and cid are added only when a pending report is given; with report null the server
        // receives just the six content fields below.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        if (report != null) {
            hashMap.put("rptId", report.getRptId());
            hashMap.put("cid", report.getCid());
        }
        // entity must be non-null, because each of its six getters is called without a check.
        hashMap.put("glucoseCtl", entity.getGlucoseCtl());
        hashMap.put("complication", entity.getComplication());
        hashMap.put("glucoseMon", entity.getGlucoseMon());
        hashMap.put("drug", entity.getDrug());
        hashMap.put("diet", entity.getDiet());
        hashMap.put("exercise", entity.getExercise());
        new OnResponsePresent(listener).commonPost(hashMap, BasePOJO.class, TASKID.SUBMIT_REPORT,
                "api/report/1.0/submit_report");
    }

    /**
     * Holds the listener through BaseObjectPresent; callbacks deliver only while isAvaiable() is
     * true.
     */
    private static class Present extends BaseObjectPresent<OnResponseListener>{

        public Present(OnResponseListener onResponseListener) {
            super(onResponseListener);
        }

        public void getListReport(int unreadrpt){
            // unreadrpt is passed on together with a fixed second argument of 0.
            ReportsServices.getListReport(new GWApiSubscriber<ListReportPOJO>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(ListReportPOJO listReportPOJO) {
                    if(isAvaiable()){
                        getRefObj().onResponse(listReportPOJO, ReportAPI.TASKID.LIST_REPORT, true);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // An error still reaches the listener as a new ListReportPOJO with
                    // setOk(false) under LIST_REPORT, so callers must check ok rather than wait
                    // for a second callback.
                    super.onError(e);
                    if(isAvaiable()){
                        ListReportPOJO listReportPOJO = new ListReportPOJO();
                        listReportPOJO.setOk(false);
                        getRefObj().onResponse(listReportPOJO, ReportAPI.TASKID.LIST_REPORT, true);
                    }
                }
            }, unreadrpt, 0);
        }
    }

    /**
     * SHOW_REPORT_NEW and SHOW_REPORT differ, so one listener can tell the two show calls apart.
     */
    public static final class TASKID{
        public static final String LIST_REPORT = "list-report";
        public static final String SHOW_REPORT_NEW = "report-showHealthGuideReport";
        public static final String PENDING_REPORTS = "pending-reports";
        public static final String SUBMITTED_REPORTS = "submitted-reports";
        public static final String SHOW_REPORT = "show-report";
        public static final String SUBMIT_REPORT = "submit-report";
    }
}
