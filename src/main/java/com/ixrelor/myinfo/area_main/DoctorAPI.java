/*
 * Builds and sends consultant-related gateway requests through one lazily created shared instance.
 * The doctor list call is handed to PTApiManager. Purchasing and private-consultant changes each
 * fill a GWRequestModel with method, action, API path, response class and a body map holding the
 * consultant uid as conId, then pass it to NetworkActionUtil with the app context. Results reach
 * the caller only through the given listener.
 */
package com.ixrelor.myinfo.area_main;

import com.welletix.action.NetworkActionUtil;
import com.welletix.area_patient.area_clinic.ServicePOJO;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.model.ActionBase;
import com.welletix.patient.network.PTApiManager;
import com.ixrelor.App;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class DoctorAPI {

    private static DoctorAPI instance;

    public static DoctorAPI getInstance() {
        if (null == instance) {
            instance = new DoctorAPI();
        }
        return instance;
    }

    public void getDoctorList(GWResponseListener callBack, int page, int serviceId) {
        PTApiManager.getListConsultant(callBack, page, serviceId);
    }

    /**
     * POST whose parsed response is a ServicePOJO; the returned Disposable lets the caller cancel
     * the purchase request.
     */
    public Disposable puechaseService(GWResponseListener callBack, long docUid, int svcId) {
        HashMap<String, Object> reqMap = new HashMap<>();
        reqMap.put("svcId", svcId);
        reqMap.put("conId", docUid);
        GWRequestModel<ServicePOJO> model = new GWRequestModel<>();
        model.setResponseListener(callBack);
        model.setMethodType(HttpMethodType.POST);
        model.setAction("purchase-service");
        model.setApiPath("api/consultant/1.0/purchase_service");
        model.settClass(ServicePOJO.class);
        model.setBodyMap(reqMap);
        return NetworkActionUtil.gwRequest(App.context, model);
    }

    /**
     * PUT that sends operation and conId; unlike the purchase call it returns nothing, so the
     * caller cannot dispose of the request.
     */
    public void setPrivateConsultant(GWResponseListener callBack, int operation, long uid) {
        HashMap<String, Object> reqMap = new HashMap<>();
        reqMap.put("operation", operation);
        reqMap.put("conId", uid);
        GWRequestModel<ActionBase> model = new GWRequestModel<>();
        model.setResponseListener(callBack);
        model.setMethodType(HttpMethodType.PUT);
        model.setAction("private-consultant");
        model.setApiPath("api/consultant/1.0/private_consultant");
        model.settClass(ActionBase.class);
        model.setBodyMap(reqMap);
        NetworkActionUtil.gwRequest(App.context, model);
    }
}
