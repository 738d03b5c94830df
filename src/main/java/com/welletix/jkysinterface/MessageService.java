/*
 * Static helpers for the message gateway. Each method builds query or body data, gets the
 * IMessageService Observable, and hands it to NetworkController.gwApiCall with the caller's
 * subscriber. The proxy is created from GwRetrofitConfig.context when the class first initialises,
 * so that context must be set before any method here is first called.
 */
package com.welletix.jkysinterface;

import com.welletix.model.MsgUnreadCountPOJO;
import com.welletix.activity.notice.MsgListPOJO;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysinterface.utils.ActionUtil;
import com.welletix.jkysnetwork.NetworkController;
import com.welletix.jkysnetwork.model.ResponseResult;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.jkysnetwork.utils.RetrofitUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public class MessageService {
    /**
     * Built once at class initialisation, so reassigning GwRetrofitConfig.context later does not
     * rebuild it. Each call below does read the current context when getting NetworkController.
     */
    private static IMessageService iMessageService = new RetrofitUtil(GwRetrofitConfig.context).getGWRetrofit().create(IMessageService.class);
    public static void msgList(GWApiSubscriber<MsgListPOJO> subscriber, String msgId){
        HashMap<String, String> params = ActionUtil.getCommon_CHR_UID_QueryMap();
        params.put("baseId",msgId);
        // Asks for 20 messages per call, relative to the message id passed as baseId.
        params.put("count","20");
        NetworkController.getInstance(GwRetrofitConfig.context).gwApiCall(subscriber,iMessageService.msg_list(params));
    }
    public static void msgRead(GWApiSubscriber<ActionBase> subscriber,List<Long> lList){
        // Object values let the body carry the id list as a JSON array next to the common fields
        // that ActionUtil adds.
        HashMap<String, Object> bodymap = new HashMap<>();
        ActionUtil.addCLT_UID_clienttype(bodymap);
        bodymap.put("informIdList",lList);
        NetworkController.getInstance(GwRetrofitConfig.context).gwApiCall(subscriber,
                iMessageService.msg_read(bodymap,ActionUtil.getCommonHeaderMap_APPVersion_ClientInfo()));
    }
    public static void msgUnreadCount(GWApiSubscriber<MsgUnreadCountPOJO> subscriber,String mid){
        // Despite its name, this map is sent as query parameters, not headers. The real headers
        // are the second argument.
        HashMap<String,String>headerMap=ActionUtil.getCommon_CHR_UID_QueryMap();
        headerMap.put("baseId",mid);
        ActionUtil.addClientType(headerMap);
        NetworkController.getInstance(GwRetrofitConfig.context).gwApiCall(subscriber,
                iMessageService.msg_unread_count(headerMap,ActionUtil.getCommonHeaderMap_APPVersion_ClientInfo()));
    }

    private interface IMessageService{
        @Headers("ACTION:msg-list")
        @GET("api/message/1.0/msg_list")
        Observable<ResponseResult<MsgListPOJO>> msg_list(@QueryMap  Map<String, String> queryParams);
        @Headers("ACTION:msg-read")
        @POST("api/message/1.0/msg_read")
        Observable<ResponseResult<ActionBase>> msg_read(@Body Map<String, Object> body, @HeaderMap Map<String, String> headerMap);
        @Headers("ACTION:msg-unread-count")
        @GET("api/message/1.0/msg_unread_count")
        Observable<ResponseResult<MsgUnreadCountPOJO>> msg_unread_count(@QueryMap  Map<String, String> queryParams,@HeaderMap Map<String, String> headerMap);
    }
}
