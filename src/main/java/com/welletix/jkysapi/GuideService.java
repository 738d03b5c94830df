/*
 * Client for the guide template endpoints on the gateway. Each public method builds a fresh body
 * map, pairs it with a shared header map and hands the Observable from the Retrofit interface to
 * NetworkController, which delivers the result to the caller's subscriber. The header map and the
 * service proxy both come from GwRetrofitConfig.context, so that context must be set before this
 * class is loaded or constructed.
 */
package com.welletix.jkysapi;

import android.content.Context;

import com.welletix.im.model.SaveTemplateReqBody;
import com.welletix.im.model.UpdateTemplateReqBody;
import com.welletix.im.model.HealthRecipeResult;
import com.welletix.im.model.TemplateListRespBody;
import com.welletix.im.model.TemplateTypeListRespBody;
import com.welletix.jkysapi.util.MedicalUtil;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysinterface.GwRetrofitConfig;
import com.welletix.jkysnetwork.utils.ActionUtil;
import com.welletix.jkysnetwork.NetworkController;
import com.welletix.jkysnetwork.model.ResponseResult;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.jkysnetwork.utils.RetrofitUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 功能描述：引导
 * </br>
 */
public class GuideService {
    private Context context;
    private InGuideService inGuideService;
    private MedicalUtil medicalUtil;

    /**
     * Shared by every instance and every request; it is filled once when the class loads and not
     * changed afterwards in this class.
     */
    private static Map<String, String> headMap = new HashMap();
    static {
        ActionUtil.addClientInfoAndAppVerToHeaderMap(GwRetrofitConfig.context, headMap);
        // Written after the helper call, so this value is the one sent even if the helper also set
        // this key.
        headMap.put("CLIENT-INFO", "ANDROID");
    }


    public GuideService(Context context) {
        this.context = context;
        // 引导
        inGuideService = new RetrofitUtil(GwRetrofitConfig.context).getGWRetrofit().create(InGuideService.class);

        // Calls in this class all go through the Retrofit proxy built above; the context passed in
        // is stored but requests use GwRetrofitConfig.context.
        medicalUtil = new MedicalUtil();
    }


    /**
     * 获取引导类型列表
     * @param subscriber
     */
    public void getTypeList(GWApiSubscriber<TemplateTypeListRespBody> subscriber) {
        Map<String, Object> bodyMap = new HashMap<>();
        // Adds the common client and user fields to the body; updateTemplate, deleteTemplate and
        // getHealthRecipelists do not call this helper.
        ActionUtil.addCLT_UID_clienttype(bodyMap);

        // The interface call only builds the Observable; gwApiCall is what passes it on together
        // with the subscriber that receives the result.
        NetworkController.getInstance(GwRetrofitConfig.context).gwApiCall(subscriber, inGuideService.getTypeList(headMap, bodyMap));
    }

    /**
     * 获取模板列表
     * @param subscriber
     * @param typeId
     */
    public void getTemplateList(GWApiSubscriber<TemplateListRespBody> subscriber, int typeId) {
        Map<String, Object> bodyMap = new HashMap<>();
        ActionUtil.addCLT_UID_clienttype(bodyMap);
        // Selects which type's templates are returned, using an id from the type list.
        bodyMap.put("typeId", typeId);

        NetworkController.getInstance(GwRetrofitConfig.context).gwApiCall(subscriber, inGuideService.getTemplateList(headMap, bodyMap));
    }

    /**
     * 保存模板
     * @param subscriber
     */
    public void saveTemplate(GWApiSubscriber<ActionBase> subscriber, SaveTemplateReqBody reqBody) {
        Map<String, Object> bodyMap = new HashMap<>();
        ActionUtil.addCLT_UID_clienttype(bodyMap);
        bodyMap.put("title", reqBody.getTitle());
        bodyMap.put("content", reqBody.getContent());
        // The saved template is filed under this type id, alongside its title and content.
        bodyMap.put("typeId", reqBody.getTypeId());

        NetworkController.getInstance(GwRetrofitConfig.context).gwApiCall(subscriber, inGuideService.saveTemplate(headMap, bodyMap));
    }
    /**
     * 修改模板
     * @param subscriber
     */
    public void updateTemplate(GWApiSubscriber<ActionBase> subscriber, UpdateTemplateReqBody reqBody) {
        // Only the three fields below are sent, with no client or user fields, so the server must
        // identify the template by id alone.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("title", reqBody.getTitle());
        bodyMap.put("content", reqBody.getContent());
        bodyMap.put("id", reqBody.getId());

        NetworkController.getInstance(GwRetrofitConfig.context).gwApiCall(subscriber, inGuideService.updateTemplate(headMap, bodyMap));
    }
    /**
     * 删除模板
     * @param subscriber
     * @param id
     */
    public void deleteTemplate(GWApiSubscriber<ActionBase> subscriber, int id) {
        Map<String, Object> bodyMap = new HashMap<>();
        // The body carries just the template id to delete.
        bodyMap.put("id", id);

        NetworkController.getInstance(GwRetrofitConfig.context).gwApiCall(subscriber, inGuideService.deleteTemplate(headMap, bodyMap));
    }

    /**
     * 获取健康指导内容列表
     * @param subscriber
     */
    public void getHealthRecipelists(GWApiSubscriber<HealthRecipeResult> subscriber) {
        // Sent as an empty body; only the shared headers accompany the request.
        Map<String, Object> bodyMap = new HashMap<>();

        NetworkController.getInstance(GwRetrofitConfig.context).gwApiCall(subscriber, inGuideService.getHealthRecipelists(headMap, bodyMap));
    }


    /**
     * Endpoint paths are resolved against the gateway base URL of the Retrofit built in the
     * constructor. Every call is a POST with the header map as headers and the map as request
     * body, wrapped in ResponseResult.
     */
    public interface InGuideService {
        @POST("api/guide/1.0/md_guide_typeList")
        Observable<ResponseResult<TemplateTypeListRespBody>> getTypeList(
                @HeaderMap() Map<String, String> headMap, @Body Map<String, Object> bodyMap
        );
        @POST("api/guide/1.0/md_guide_templateList")
        Observable<ResponseResult<TemplateListRespBody>> getTemplateList(
                @HeaderMap() Map<String, String> headMap, @Body Map<String, Object> bodyMap
        );

        @POST("api/guide/1.0/md_guide_saveTemplate")
        Observable<ResponseResult<ActionBase>> saveTemplate(
                @HeaderMap() Map<String, String> headMap,
                @Body Map<String, Object> bodyMap
        );
        @POST("api/guide/1.0/md_guide_updateTemplate")
        Observable<ResponseResult<ActionBase>> updateTemplate(
                @HeaderMap() Map<String, String> headMap,
                @Body Map<String, Object> bodyMap
        );
        @POST("api/guide/1.0/md_guide_deleteTemplate")
        Observable<ResponseResult<ActionBase>> deleteTemplate(
                @HeaderMap() Map<String, String> headMap,
                @Body Map<String, Object> bodyMap
        );
        @POST("api/guide/1.0/md_health_guide")
        Observable<ResponseResult<HealthRecipeResult>> getHealthRecipelists(
                @HeaderMap() Map<String, String> headMap, @Body Map<String, Object> bodyMap
        );

    }
}
