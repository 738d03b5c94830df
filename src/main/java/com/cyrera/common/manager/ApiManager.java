/*
 * Sends each circle action to the server. Every method builds a new HashMap body from its
 * arguments and hands it to RequestManager.post, with an action name equal to the method's own
 * name, the class the answer is parsed into, the caller's request code and listener. No method
 * keeps state between calls or checks its arguments; values, nulls included, are put into the body
 * as given. How the body is encoded and how the answer reaches the listener are left to
 * RequestManager.
 */
package com.cyrera.common.manager;

import android.content.Context;

import com.cyrera.data.CircleResult;
import com.cyrera.data.GetUserInfoResult;
import com.cyrera.data.ListBuddyResult;
import com.cyrera.data.ListDynamicResult;
import com.cyrera.data.ListMessageResult;
import com.cyrera.data.PublishDynamicResult;
import com.cyrera.data.TrumpHomeSocialData;
import com.example.yangxiaolong.commonlib.data.NetWorkResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The circles' server actions. A list is paged by baseLine (a cursor from the previous page) or baseTime (the
 * createdTime of the last post shown); null asks for the first page.
 */
public class ApiManager {

    /** The posts the home page shows. */
    public static void listTopDynamic(RequestManager.RequestListener<TrumpHomeSocialData> listener, int requestCode,
                                      Context context, String baseLine, int count) {
        // A new body on each call, so concurrent requests share nothing.
        Map<String, Object> body = new HashMap<String, Object>();
        // A null baseLine is put in as is; it is the only mark of a first-page request.
        body.put("baseLine", baseLine);
        body.put("count", count);
        // The request code is handed on with the listener, so a listener with several requests can
        // tell their answers apart.
        RequestManager.post(context, "listTopDynamic", body, TrumpHomeSocialData.class, requestCode, listener);
    }

    /**
     * One circle's details, parsed as CircleResult.
     */
    public static void getCircleInfo(RequestManager.RequestListener<CircleResult> listener, int requestCode,
                                     Context context, String circleId) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("circleId", circleId);
        RequestManager.post(context, "getCircleInfo", body, CircleResult.class, requestCode, listener);
    }

    /** Joins the signed-in user to a circle. */
    public static void joinCircle(RequestManager.RequestListener<NetWorkResult> listener, int requestCode,
                                  Context context, String circleId) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("circleId", circleId);
        // The answer is parsed only as the generic NetWorkResult; nothing circle-specific comes
        // back.
        RequestManager.post(context, "joinCircle", body, NetWorkResult.class, requestCode, listener);
    }

    /** A page of a circle's members. */
    public static void listCircleMember(RequestManager.RequestListener<ListBuddyResult> listener, int requestCode,
                                        Context context, String circleId, String baseLine, int count) {
        // Paged by circleId plus baseLine, like the circle's posts below.
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("circleId", circleId);
        body.put("baseLine", baseLine);
        body.put("count", count);
        RequestManager.post(context, "listCircleMember", body, ListBuddyResult.class, requestCode, listener);
    }

    /** A buddy's profile; a null buddyId asks for the signed-in user's. */
    public static void getUserInfo(int option, RequestManager.RequestListener<GetUserInfoResult> listener, int requestCode,
                                   Context context, String buddyId) {
        Map<String, Object> body = new HashMap<String, Object>();
        // option goes in unchanged; its meaning is left to the callers and the server.
        body.put("option", option);
        body.put("buddyId", buddyId);
        RequestManager.post(context, "getUserInfo", body, GetUserInfoResult.class, requestCode, listener);
    }

    /** The newest posts of everyone. */
    public static void listDynamicForNew(RequestManager.RequestListener<ListDynamicResult> listener, int requestCode,
                                         Context context, Long baseTime, int count) {
        Map<String, Object> body = new HashMap<String, Object>();
        // baseTime is a boxed Long so that null can ask for the first page.
        body.put("baseTime", baseTime);
        body.put("count", count);
        RequestManager.post(context, "listDynamicForNew", body, ListDynamicResult.class, requestCode, listener);
    }

    /** The posts of a circle. */
    public static void listDynamicForCircle(RequestManager.RequestListener<ListDynamicResult> listener, int requestCode,
                                            Context context, String circleId, String baseLine, int count) {
        // Circle posts page by a baseLine cursor, not by time as listDynamicForNew does.
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("circleId", circleId);
        body.put("baseLine", baseLine);
        body.put("count", count);
        RequestManager.post(context, "listDynamicForCircle", body, ListDynamicResult.class, requestCode, listener);
    }

    /** The posts of a topic. */
    public static void listDynamicForTopic(RequestManager.RequestListener<ListDynamicResult> listener, int requestCode,
                                           Context context, String topicId, String baseLine, int count) {
        // Same paging as the circle list, keyed by topicId.
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("topicId", topicId);
        body.put("baseLine", baseLine);
        body.put("count", count);
        RequestManager.post(context, "listDynamicForTopic", body, ListDynamicResult.class, requestCode, listener);
    }

    /** One buddy's posts. */
    public static void listDynamicForUser(RequestManager.RequestListener<ListDynamicResult> listener, int requestCode,
                                          Context context, String buddyId, Long baseTime, int count) {
        // One buddy's posts page by time, like listDynamicForNew, filtered by buddyId.
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("buddyId", buddyId);
        body.put("baseTime", baseTime);
        body.put("count", count);
        RequestManager.post(context, "listDynamicForUser", body, ListDynamicResult.class, requestCode, listener);
    }

    /** The expert doctors (type 1) or the senior patients (type 2). */
    public static void listExpBuddy(RequestManager.RequestListener<ListBuddyResult> listener, int requestCode,
                                    Context context, int type, String baseLine, int count) {
        Map<String, Object> body = new HashMap<String, Object>();
        // type goes in as given; values other than 1 and 2 are not refused here.
        body.put("type", type);
        body.put("baseLine", baseLine);
        body.put("count", count);
        RequestManager.post(context, "listExpBuddy", body, ListBuddyResult.class, requestCode, listener);
    }

    /** Follows (1) or unfollows (0) a buddy. */
    public static void changeAttention(RequestManager.RequestListener<NetWorkResult> listener, int requestCode,
                                       Context context, String buddyId, int attention) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("buddyId", buddyId);
        // attention goes in as given; this method does not check that it is 0 or 1.
        body.put("attention", attention);
        RequestManager.post(context, "changeAttention", body, NetWorkResult.class, requestCode, listener);
    }

    /** Changes one field of the user's profile: "imgUrl" (avatar), "bgImgUrl" (space background) or "signature". */
    public static void updateUserInfo(RequestManager.RequestListener<NetWorkResult> listener, int requestCode,
                                       Context context, String field, String value) {
        Map<String, Object> body = new HashMap<String, Object>();
        // The field name becomes the key, so the body has exactly one entry: ("signature", "hi")
        // sends signature = hi.
        body.put(field, value);
        RequestManager.post(context, "updateUserInfo", body, NetWorkResult.class, requestCode, listener);
    }

    /** The buddies that a buddy follows (type 1) or that follow it (type 2). */
    public static void listAttention(RequestManager.RequestListener<ListBuddyResult> listener, int requestCode,
                                     Context context, String buddyId, int type, String baseLine, int count) {
        // buddyId, type, baseLine and count all go in, so the same call pages either direction of
        // following.
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("buddyId", buddyId);
        body.put("type", type);
        body.put("baseLine", baseLine);
        body.put("count", count);
        RequestManager.post(context, "listAttention", body, ListBuddyResult.class, requestCode, listener);
    }

    /** The signed-in user's messages (comments and likes on its posts). */
    public static void listMessage(RequestManager.RequestListener<ListMessageResult> listener, int requestCode,
                                   Context context, String baseLine, int count) {
        // No buddyId is sent; the messages are the signed-in user's.
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("baseLine", baseLine);
        body.put("count", count);
        RequestManager.post(context, "listMessage", body, ListMessageResult.class, requestCode, listener);
    }

    /** Publishes a post; the server answers it as stored. */
    public static void publishDynamic(RequestManager.RequestListener<PublishDynamicResult> listener,
                                      int requestCode, Context context, String title, String content,
                                      List<String> images) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("title", title);
        body.put("content", content);
        // The image list is put in as the list object itself; no copy is made here.
        body.put("images", images);
        // The answer is parsed as PublishDynamicResult, the stored post.
        RequestManager.post(context, "publishDynamic", body, PublishDynamicResult.class, requestCode, listener);
    }
}
