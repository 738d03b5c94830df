package com.ixrelor.area_doctor.area_outPatient;

import android.content.Context;

import com.welletix.jkysbase.present.BaseObjectPresent;
import com.welletix.jkysinterface.ReportsServices;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.ralrelor.OnResponsePresent;
import com.ixrelor.area_patient.area_clinic.ListReportPOJO;
import com.ixrelor.area_patient.area_clinic.ReportPOJO;
import com.ixrelor.base.BaseAPI;
import com.ixrelor.network.MTServerTalker;
import com.ixrelor.network.OnResponseListener;

import java.util.HashMap;

/**
 * Report requests. There is no cached singleton; getInstance returns a fresh object each time.
 */
public class ReportAPI extends BaseAPI{
    public ReportAPI(Context context) {
        this.mServerTalker = MTServerTalker.getInstance();
        mValueDBService = KeyValueDBService.getInstance();
    }

    public static ReportAPI getInstance(Context context){
        return new ReportAPI(context);
    }

    /**
     * rpType is forwarded as the unreadrpt argument of getListReport.
     */
    public void listReport(OnResponseListener listener, int rpType){
        new Present(listener).getListReport(rpType);
    }

    /**
     * rptId is sent as a decimal string in the GET parameters.
     */
    public void showReportNew(OnResponseListener listener, long rptId){
        HashMap<String , String > hashMap = new HashMap<String, String>();
        hashMap.put("rptId", rptId + "");
        new OnResponsePresent(listener).commonGet(hashMap, ReportPOJO.class, ReportAPI.TASKID.SHOW_REPORT_NEW,"api/report/1.0/report_showHealthGuideReport");
    }

    private static class Present extends BaseObjectPresent<OnResponseListener>{

        public Present(OnResponseListener onResponseListener) {
            super(onResponseListener);
        }

        /**
         * unreadrpt is passed first, followed by a fixed 0.
         */
        public void getListReport(int unreadrpt){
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

                // Errors arrive as a ListReportPOJO with ok false under LIST_REPORT, the same task
                // id as success, so listeners branch on ok.
                @Override
                public void onError(Throwable e) {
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

    public static final class TASKID{
        public static final String LIST_REPORT = "list-report";
        public static final String SHOW_REPORT_NEW = "report-showHealthGuideReport";
    }
}
