/*
 * Issues report requests through a shared instance, handing the list call to PTApiManager and
 * building a GET gateway request for a single report whose result reaches the listener as a
 * ReportPOJO.
 */
package com.ixrelor.myinfo.area_outPatient;

import com.welletix.action.NetworkActionUtil;
import com.welletix.area_patient.area_clinic.ReportPOJO;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.patient.network.PTApiManager;
import com.ixrelor.App;

import java.util.HashMap;

public class ReportAPI {

    private static ReportAPI instance;

    public static ReportAPI getInstance() {
        if (null == instance) {
            instance = new ReportAPI();
        }
        return instance;
    }

    /**
     * The type is passed through with a fixed 0 as the third argument.
     */
    public void listReport(GWResponseListener listener, int type) {
        PTApiManager.getListReport(listener, type, 0);
    }

    public void showReportNew(GWResponseListener listener, long rptId) {
        HashMap<String, String> reqMap = new HashMap<>();
        // The query map holds strings, so the id is turned into text before sending.
        reqMap.put("rptId", "" + rptId);
        GWRequestModel<ReportPOJO> model = new GWRequestModel<>();
        model.setResponseListener(listener);
        model.setMethodType(HttpMethodType.GET);
        model.setAction("report-showHealthGuideReport");
        model.setApiPath("api/report/1.0/report_showHealthGuideReport");
        model.settClass(ReportPOJO.class);
        model.setQueryMap(reqMap);
        NetworkActionUtil.gwRequest(App.context, model);
    }
}
