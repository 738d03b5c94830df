/*
 * Builds and sends gateway requests for the consultation and guide-template endpoints named in
 * MedicalApi, through one shared instance. Every method follows the same steps: it fills a body or
 * query map with the call's arguments, then sets the caller's GWResponseListener, the HTTP method,
 * the endpoint path and the expected response class on a new GWRequestModel. It then hands that
 * model to NetworkActionUtil.gwRequest with IMGlobal.context. Results reach the caller only
 * through the listener. Methods that return a Disposable pass on what gwRequest returns, so the
 * caller keeps a handle on that request. No state is kept between calls, so the methods can be
 * called in any order.
 */
package com.welletix.jkysim.network;

import com.welletix.action.NetworkActionUtil;
import com.welletix.area_patient.area_clinic.DoctorDetailPOJO;
import com.welletix.im.model.HealthRecipeResult;
import com.welletix.im.model.SaveTemplateReqBody;
import com.welletix.im.model.TemplateListRespBody;
import com.welletix.im.model.TemplateTypeListRespBody;
import com.welletix.im.model.UpdateTemplateReqBody;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.model.ChatStatusResp;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.model.BaseModel;
import com.welletix.model.OrderAdvisoryInfo;
import com.welletix.model.QueryCoinInfo;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class MedicalApiManager {
    /**
     * Returns the one instance, created when SingletonHolder is first loaded. The JVM runs that
     * class initialization once, so no locking is needed here.
     */
    public static MedicalApiManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Requests the template type list with an empty POST body, expecting a
     * TemplateTypeListRespBody.
     */
    public void getTypeList(GWResponseListener responseListener) {
        Map<String, Object> bodyMap = new HashMap<>();
        GWRequestModel gwModel = new GWRequestModel<>();
        gwModel.setResponseListener(responseListener);
        gwModel.setMethodType(HttpMethodType.POST);
        gwModel.setApiPath(MedicalApi.GUIDE_TYPE_LIST_PATH);
        gwModel.settClass(TemplateTypeListRespBody.class);
        gwModel.setBodyMap(bodyMap);
        NetworkActionUtil.gwRequest(IMGlobal.context, gwModel);
    }

    /**
     * Sends typeId as an int under the key "typeId"; the response class is TemplateListRespBody.
     */
    public void getTemplateList(GWResponseListener responseListener, int typeId) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("typeId", typeId);
        GWRequestModel gwModel = new GWRequestModel<>();
        gwModel.setResponseListener(responseListener);
        gwModel.setMethodType(HttpMethodType.POST);
        gwModel.setApiPath(MedicalApi.GUIDE_TEMPLATE_LIST_PATH);
        gwModel.settClass(TemplateListRespBody.class);
        gwModel.setBodyMap(bodyMap);
        NetworkActionUtil.gwRequest(IMGlobal.context, gwModel);
    }

    /**
     * Reads title, content and typeId from reqBody before anything is sent, so a null reqBody
     * throws NullPointerException here. The reply is read only as a BaseModel.
     */
    public void saveTemplate(GWResponseListener responseListener, SaveTemplateReqBody reqBody) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("title", reqBody.getTitle());
        bodyMap.put("content", reqBody.getContent());
        bodyMap.put("typeId", reqBody.getTypeId());
        GWRequestModel gwModel = new GWRequestModel<>();
        gwModel.setResponseListener(responseListener);
        gwModel.setMethodType(HttpMethodType.POST);
        gwModel.setApiPath(MedicalApi.GUIDE_SAVE_TEMPLATE_PATH);
        gwModel.settClass(BaseModel.class);
        gwModel.setBodyMap(bodyMap);
        NetworkActionUtil.gwRequest(IMGlobal.context, gwModel);
    }

    /**
     * Differs from saveTemplate by sending the existing template's id instead of typeId. Like it,
     * it reads reqBody right away, so reqBody must not be null.
     */
    public void updateTemplate(GWResponseListener responseListener, UpdateTemplateReqBody reqBody) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("title", reqBody.getTitle());
        bodyMap.put("content", reqBody.getContent());
        bodyMap.put("id", reqBody.getId());
        GWRequestModel gwModel = new GWRequestModel<>();
        gwModel.setResponseListener(responseListener);
        gwModel.setMethodType(HttpMethodType.POST);
        gwModel.setApiPath(MedicalApi.GUIDE_UPDATE_TEMPLATE_PATH);
        gwModel.settClass(BaseModel.class);
        gwModel.setBodyMap(bodyMap);
        NetworkActionUtil.gwRequest(IMGlobal.context, gwModel);
    }

    /**
     * Deletes by id alone; only a BaseModel comes back, so the outcome shows only through the
     * listener.
     */
    public void deleteTemplate(GWResponseListener responseListener, int id) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("id", id);
        GWRequestModel gwModel = new GWRequestModel<>();
        gwModel.setResponseListener(responseListener);
        gwModel.setMethodType(HttpMethodType.POST);
        gwModel.setApiPath(MedicalApi.GUIDE_DELETE_TEMPLATE_PATH);
        gwModel.settClass(BaseModel.class);
        gwModel.setBodyMap(bodyMap);
        NetworkActionUtil.gwRequest(IMGlobal.context, gwModel);
    }

    /**
     * Unlike the template calls, this puts requestCode on the model and posts the group id under
     * the key "imGroupId".
     */
    public void getChatStatus(GWResponseListener responseListener, long imGroupId, int requestCode) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("imGroupId", imGroupId);
        GWRequestModel gwModel = new GWRequestModel<>();
        gwModel.setResponseListener(responseListener);
        gwModel.setMethodType(HttpMethodType.POST);
        gwModel.setApiPath(MedicalApi.CHAT_STATUS_PATH);
        gwModel.settClass(ChatStatusResp.class);
        gwModel.setBodyMap(bodyMap);
        gwModel.setRequestCode(requestCode);
        NetworkActionUtil.gwRequest(IMGlobal.context, gwModel);
    }

    /**
     * This overload adds "groupId" to the body. For example, doctorId 7, patientId 9 and groupId 3
     * give a body of three long entries posted to LAST_ORDERSTATUS.
     */
    public Disposable getOrderInfo(GWResponseListener responseListener, long doctorId, long patientId,
                                   int requestCode, long groupId) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("doctorId", doctorId);
        bodyMap.put("patientId", patientId);
        bodyMap.put("groupId", groupId);
        GWRequestModel gwModel = new GWRequestModel<>();
        gwModel.setResponseListener(responseListener);
        gwModel.setRequestCode(requestCode);
        gwModel.setMethodType(HttpMethodType.POST);
        gwModel.setApiPath(MedicalApi.LAST_ORDERSTATUS);
        gwModel.settClass(OrderAdvisoryInfo.class);
        gwModel.setBodyMap(bodyMap);
        return NetworkActionUtil.gwRequest(IMGlobal.context, gwModel);
    }

    /**
     * Same endpoint and response class as the overload above, but the body holds only doctorId and
     * patientId. There is no groupId key at all, rather than a zero value.
     */
    public Disposable getOrderInfo(GWResponseListener responseListener, long doctorId, long patientId,
                                   int requestCode) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("doctorId", doctorId);
        bodyMap.put("patientId", patientId);
        GWRequestModel gwModel = new GWRequestModel<>();
        gwModel.setResponseListener(responseListener);
        gwModel.setRequestCode(requestCode);
        gwModel.setMethodType(HttpMethodType.POST);
        gwModel.setApiPath(MedicalApi.LAST_ORDERSTATUS);
        gwModel.settClass(OrderAdvisoryInfo.class);
        gwModel.setBodyMap(bodyMap);
        return NetworkActionUtil.gwRequest(IMGlobal.context, gwModel);
    }

    /**
     * Posts an empty body, so the health guide request takes no argument from the caller apart
     * from the listener.
     */
    public Disposable getHealthRecipelists(GWResponseListener responseListener) {
        Map<String, Object> bodyMap = new HashMap<>();

        GWRequestModel gwModel = new GWRequestModel<>();
        gwModel.setResponseListener(responseListener);
        gwModel.setMethodType(HttpMethodType.POST);
        gwModel.setApiPath(MedicalApi.HEALTH_GUIDE_PATH);
        gwModel.settClass(HealthRecipeResult.class);
        gwModel.setBodyMap(bodyMap);
        return NetworkActionUtil.gwRequest(IMGlobal.context, gwModel);
    }

    /**
     * Note the body keys: groupId is sent as "imGroupId", matching getChatStatus rather than the
     * "groupId" key used by getOrderInfo.
     */
    public void endChat(GWResponseListener responseListener, long doctorId, long patientId, long groupId) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("doctorId", doctorId);
        bodyMap.put("patientId", patientId);
        bodyMap.put("imGroupId", groupId);
        GWRequestModel gwModel = new GWRequestModel<>();
        gwModel.setResponseListener(responseListener);
        gwModel.setMethodType(HttpMethodType.POST);
        gwModel.setApiPath(MedicalApi.END_CHAT_PATH);
        gwModel.settClass(BaseModel.class);
        gwModel.setBodyMap(bodyMap);
        NetworkActionUtil.gwRequest(IMGlobal.context, gwModel);
    }

    /**
     * Uses GET with a query map of strings instead of a body. It sets both an action name and a
     * literal path rather than a MedicalApi constant. For example, doctorId 42 is sent as conId
     * "42".
     */
    public void getDoctorDetail(GWResponseListener responseListener, long doctorId) {
        HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put("conId", doctorId + "");
        GWRequestModel gwModel = new GWRequestModel<DoctorDetailPOJO>();
        gwModel.setResponseListener(responseListener);
        gwModel.setMethodType(HttpMethodType.GET);
        gwModel.setAction("show-consultant");
        gwModel.setApiPath("api/consultant/1.0/show_consultant");
        gwModel.settClass(DoctorDetailPOJO.class);
        gwModel.setQueryMap(bodyMap);
        NetworkActionUtil.gwRequest(IMGlobal.context, gwModel);
    }

    /**
     * Also a GET with string query values. patientId is sent under the key "userId", so patientId
     * 9 becomes userId "9".
     */
    public Disposable getOrderCoin(GWResponseListener responseListener, long doctorId, long patientId, int requestCode) {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("doctorId", doctorId + "");
        bodyMap.put("userId", patientId + "");
        GWRequestModel gwModel = new GWRequestModel<QueryCoinInfo>();
        gwModel.setResponseListener(responseListener);
        gwModel.setRequestCode(requestCode);
        gwModel.setMethodType(HttpMethodType.GET);
        gwModel.setApiPath(MedicalApi.QUERY_COIN);
        gwModel.settClass(QueryCoinInfo.class);
        gwModel.setQueryMap(bodyMap);
        return NetworkActionUtil.gwRequest(IMGlobal.context, gwModel);
    }

    /**
     * Holds the single instance; it is created only when getInstance first touches this class.
     */
    private static class SingletonHolder {
        private static MedicalApiManager instance = new MedicalApiManager();
    }
}
