/*
 * Posts a comment and a like through two PUT endpoints using static members only. The Retrofit
 * proxy is built during class initialization from GwRetrofitConfig.context, so that context has to
 * be set before CommentsService is first touched. Both methods add the common fields to the
 * caller's map through ActionUtil.addCLT_UID and send the same map as the JSON body.
 */
package com.welletix.jkysinterface;

import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysinterface.utils.ActionUtil;
import com.welletix.jkysnetwork.NetworkController;
import com.welletix.jkysnetwork.model.ResponseResult;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.jkysnetwork.utils.RetrofitUtil;
import com.ixrelor.area_patient.area_recipe.CommentPOJO;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.PUT;

import rx.Observable;

public class CommentsService {
    /**
     * Read once at class load; a later change to GwRetrofitConfig.context does not affect this
     * proxy.
     */
    public static ICommentService iCommentService = new RetrofitUtil(GwRetrofitConfig.context).getGWRetrofit().create(CommentsService.ICommentService.class);

    /**
     * 发表评论
     */
    public static void Comment(GWApiSubscriber <CommentPOJO> subscriber, Map<String, Object> maps) {
        // The caller's map is modified in place, so the added entries remain in it after the call.
        ActionUtil.addCLT_UID(maps);
        NetworkController.getInstance(GwRetrofitConfig.context).gwApiCall(subscriber, iCommentService.Comment(maps));
    }

    /**
     * 点赞
     */
    public static void messPoint(GWApiSubscriber <ActionBase> subscriber, Map<String, Object> maps) {
        ActionUtil.addCLT_UID(maps);
        // Stored as an Integer, so Gson writes it as a JSON number. A map that rejects put, such
        // as an unmodifiable one, throws here.
        maps.put("clientType", 2);
        NetworkController.getInstance(GwRetrofitConfig.context).gwApiCall(subscriber, iCommentService.mess_point(maps));
    }

    public interface ICommentService {

        @PUT("api/message/1.0/mess_comment")
        @Headers("ACTION:mess-comment")
        Observable<ResponseResult <CommentPOJO>> Comment(@Body Map<String, Object> maps);

        @PUT("api/message/1.0/mess_point")
        @Headers("ACTION:mess-point")
        Observable<ResponseResult <ActionBase>> mess_point(@Body Map<String, Object> maps);
    }

}
