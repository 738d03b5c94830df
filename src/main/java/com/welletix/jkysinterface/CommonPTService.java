/*
 * Sends arbitrary gateway requests where the caller picks the HTTP method, path, ACTION, headers,
 * query, body and result class. ptRequest, medicalRequest and socailRequest all delegate to
 * commonRequest. Only the isMedical flag and an optional body timestamp differ between them.
 * commonRequest fills the header map and adds the common fields to the body, or to the query for
 * GET. It then calls one of four Retrofit methods that return the raw ResponseBody, and passes
 * that Observable and tClass to NetworkController.gwApiCallGenic, which does the conversion into
 * tClass.
 */
package com.welletix.jkysinterface;

import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysinterface.utils.ActionUtil;
import com.welletix.jkysnetwork.NetworkController;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.jkysnetwork.utils.RetrofitUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public class CommonPTService {
    /**
     * Built at class load from GwRetrofitConfig.context. The interface is private, so every
     * request has to go through commonRequest.
     */
    private static ICommonPTService commonPTService = new RetrofitUtil(GwRetrofitConfig.context).getGWRetrofit().create(ICommonPTService.class);

    private interface ICommonPTService {

        @GET
        Observable <ResponseBody> getPTRquest(@Url String url, @HeaderMap Map <String, String> headMap, @QueryMap Map <String, String> queryMap);

        @POST
        Observable <ResponseBody> postPTRquest(@Url String url, @HeaderMap Map <String, String> headMap, @QueryMap Map <String,
                String> queryMap, @Body Map <String, Object> bodyMap);

        @PUT
        Observable <ResponseBody> putPTRquest(@Url String url, @HeaderMap Map <String, String> headMap, @QueryMap Map <String,
                String> queryMap, @Body Map <String, Object> bodyMap);

        @HTTP(method = "DELETE", hasBody = true)
        Observable <ResponseBody> deletePTRquest(@Url String url, @HeaderMap Map <String, String> headMap, @QueryMap Map <String,
                String> queryMap, @Body Map <String, Object> bodyMap);
    }

    public enum HttpMethodType {
        GET, POST, PUT, DELETE
    }


    public static <T extends ActionBase> void ptRequest(HttpMethodType methodType, GWApiSubscriber <T> subscriber, Class <T> tClass, String apiPath, String action, Map <String, String> headMap, Map <String, String> queryMap, Map <String, Object> bodyMap) {

        // With isMedical false, CLIENT-INFO keeps whatever value addClientInfoAndAppVerToHeaderMap
        // sets.
        commonRequest(methodType, subscriber, tClass, apiPath, action, headMap, queryMap, bodyMap, false);
    }



    public static <T extends ActionBase> void medicalRequest(HttpMethodType methodType, GWApiSubscriber <T> subscriber, Class <T> tClass, String apiPath, String action, Map <String, String> headMap, Map <String, String> queryMap, Map <String, Object> bodyMap) {

        commonRequest(methodType, subscriber, tClass, apiPath, action, headMap, queryMap, bodyMap, true);
    }


    /**
     * Behaves like medicalRequest except for the body timestamp. With a GET the timestamp is added
     * but never sent, since commonRequest sends no body for GET.
     */
    public static <T extends ActionBase> void socailRequest(HttpMethodType methodType, GWApiSubscriber <T> subscriber, Class <T> tClass, String apiPath, String action, Map <String, String> headMap, Map <String, String> queryMap, Map <String, Object> bodyMap) {
        if (bodyMap != null) {
            // Current epoch milliseconds are written into the caller's own map. A null bodyMap
            // skips this, and commonRequest later creates an empty body without a timestamp.
            bodyMap.put("timestamp", System.currentTimeMillis());
        }
        commonRequest(methodType, subscriber, tClass, apiPath, action, headMap, queryMap, bodyMap, true);
    }


    /**
     * 通用的网络请求，统一解源，解决方式，业务与解析方分离，方便切换解析方式
     *
     * @param methodType //请求方式
     * @param subscriber // 请求回调
     * @param tClass     // 请求解析对象
     * @param apiPath    // 请求路径
     * @param action     // 针对于gateway
     * @param headMap   // 头部信息
     * @param queryMap  // post url中的match情况
     * @param bodyMap   // post body
     * @param isMedical  // 是否附加 CLIENT-INFO 头
     */
    public static <T extends ActionBase> void commonRequest(HttpMethodType methodType, GWApiSubscriber <T> subscriber, Class <T> tClass, String apiPath, String action, Map <String, String> headMap, Map <String, String> queryMap, Map <String, Object> bodyMap, boolean isMedical) {
        // A null header map is replaced. A non-null caller map is modified in place and keeps
        // ACTION and the client headers afterwards.
        if (headMap == null) {
            headMap = new HashMap <>();
        }
        // With a null action, ACTION is sent only if the caller already put it into headMap.
        if (action != null) {
            headMap.put("ACTION", action);
        }
        ActionUtil.addClientInfoAndAppVerToHeaderMap(GwRetrofitConfig.context,headMap);

        // 医疗类请求覆盖 CLIENT-INFO 头
        if (isMedical) {
            // Placed after the ActionUtil call so that, for medical requests, this value is the
            // final CLIENT-INFO header.
            headMap.put("CLIENT-INFO", "ANDROID");
        }

        switch (methodType) {

            // POST, PUT and DELETE share the same steps: ensure a body map, add the common fields
            // to it, and default the query map. Only the proxy method differs.
            case POST: {
                if (bodyMap == null) {
                    bodyMap = new HashMap <>();
                }
                ActionUtil.addCLT_UID_clienttype(bodyMap);
                // Retrofit's @QueryMap rejects a null map, so an empty one is substituted.
                Map <String, String> myQueryMap = queryMap == null ? new HashMap <String, String>() : queryMap;
                NetworkController.getInstance(GwRetrofitConfig.context).gwApiCallGenic(tClass, subscriber, commonPTService.postPTRquest(apiPath, headMap, myQueryMap, bodyMap));
            }
            break;
            case PUT: {
                if (bodyMap == null) {
                    bodyMap = new HashMap <>();
                }
                ActionUtil.addCLT_UID_clienttype(bodyMap);
                Map <String, String> myQueryMap = queryMap == null ? new HashMap <String, String>() : queryMap;
                NetworkController.getInstance(GwRetrofitConfig.context).gwApiCallGenic(tClass, subscriber, commonPTService.putPTRquest(apiPath, headMap, myQueryMap, bodyMap));
            }
            break;
            case DELETE: {
                if (bodyMap == null) {
                    bodyMap = new HashMap <>();
                }
                ActionUtil.addCLT_UID_clienttype(bodyMap);
                Map <String, String> myQueryMap = queryMap == null ? new HashMap <String, String>() : queryMap;
                NetworkController.getInstance(GwRetrofitConfig.context).gwApiCallGenic(tClass, subscriber, commonPTService.deletePTRquest(apiPath, headMap, myQueryMap, bodyMap));
            }
            break;
            // GET has no body, so the common fields go into the query string instead, and any
            // bodyMap passed in is not sent.
            case GET: {
                if (queryMap == null) {
                    queryMap = new HashMap <>();
                }
                ActionUtil.addCLT_UID_clienttype(queryMap);
                NetworkController.getInstance(GwRetrofitConfig.context).gwApiCallGenic(tClass, subscriber, commonPTService.getPTRquest(apiPath, headMap, queryMap));
            }
            break;


            // Every HttpMethodType constant has a case above. A null methodType throws
            // NullPointerException at the switch instead of reaching here.
            default:
                break;

        }


    }


}
