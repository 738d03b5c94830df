package com.cyrera.common.manager;

import android.content.Context;

import com.cyrera.data.Buddy;
import com.cyrera.data.GetUserInfoResult;
import com.cyrera.data.ListBuddyResult;
import com.cyrera.data.ListDynamicResult;
import com.example.yangxiaolong.commonlib.data.NetWorkResult;

/**
 * The lists and profile actions of the circles' screens; each answer goes to the caller's callback with the
 * code the caller passed (forBiz / requestType).
 */
public class ListLoader {

    /** The newest posts; requestType 1 refreshes, 2 loads more from baseTime. */
    public static void load(RequestManager.RequestListener<ListDynamicResult> listener, int requestType, Context context,
                            Long baseTime, int count) {
        ApiManager.listDynamicForNew(listener, requestType, context, baseTime, count);
    }

    /** One buddy's posts. */
    public static void listUserDynamics(RequestManager.RequestListener<ListDynamicResult> listener, int requestType,
                                        Context context, String buddyId, Long baseTime, int count) {
        ApiManager.listDynamicForUser(listener, requestType, context, buddyId, baseTime, count);
    }

    /** A page of the expert doctors. */
    public static void loadPage(BuddyListRequest.Callback<ListBuddyResult> callback, int requestType, Context context,
                                String baseLine, int count) {
        ApiManager.listExpBuddy(BuddyListRequest.listener(callback), requestType, context, 1, baseLine, count);
    }

    /** A page of the senior patients. */
    public static void loadPatients(BuddyListRequest.Callback<ListBuddyResult> callback, int requestType, Context context,
                                    String baseLine, int count) {
        ApiManager.listExpBuddy(BuddyListRequest.listener(callback), requestType, context, 2, baseLine, count);
    }

    /**
     * A buddy's profile from the server; the signed-in user's own (no buddyId) is known to the app and answered at
     * once, so a screen knows whose space it shows before the server's answers come in.
     */
    public static void getUserInfo(int option, Context context, int forBiz,
                                   BuddyListRequest.Callback<GetUserInfoResult> callback, String buddyId) {
        Buddy me = buddyId == null ? BuddyManager.getInstance().getCurrentBuddy(context) : null;
        if (me != null) {
            GetUserInfoResult result = new GetUserInfoResult();
            result.setBuddy(me);
            callback.onUserInfoResult(forBiz, 0, result);
        }
        ApiManager.getUserInfo(option, BuddyListRequest.listener(callback), forBiz, context, buddyId);
    }

    public static void changeAttention(BuddyListRequest.Callback<NetWorkResult> callback, int forBiz, Context context,
                                       String buddyId, int attention) {
        ApiManager.changeAttention(BuddyListRequest.listener(callback), forBiz, context, buddyId, attention);
    }

    public static void updateBackgroundImage(BuddyListRequest.Callback<NetWorkResult> callback, int forBiz,
                                             Context context, String picUrl) {
        ApiManager.updateUserInfo(BuddyListRequest.listener(callback), forBiz, context, "bgImgUrl", picUrl);
    }

    public static void updateAvatar(BuddyListRequest.Callback<NetWorkResult> callback, int forBiz, Context context,
                                    String picUrl) {
        ApiManager.updateUserInfo(BuddyListRequest.listener(callback), forBiz, context, "imgUrl", picUrl);
    }
}
