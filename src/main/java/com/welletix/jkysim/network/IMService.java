/*
 * Calls the IM HTTP API through a Retrofit interface and writes the results into local stores.
 * Each JSON request carries the token from BaseCommonUtil, and most also carry the uid. The
 * response is passed to b() with MapFunc, which unwraps IMResp, and then run through
 * NetworkController with a j callback. Results go to ChatMessageDBService, ChatGroupDBService and
 * UserDBService. KeyValueDBService keeps one entry per group id holding the next history offset,
 * NO_MORE_MSG or NEED_REFRESH_MSG. The two download methods run the call synchronously, write the
 * stream to a file, check its length, and report to the j callback from their finally block.
 */
package com.welletix.jkysim.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.aidl.ChatGroup;
import com.welletix.jkysim.aidl.ChatMessage;
import com.welletix.jkysim.cache.MImageCache;
import com.welletix.jkysim.chat.user.UserDBService;
import com.welletix.jkysim.chat.user.UserInfo;
import com.welletix.jkysim.database.ChatGroupDBService;
import com.welletix.jkysim.database.ChatMessageDBService;
import com.welletix.jkysim.model.IMResp;
import com.welletix.jkysim.receiver.CallbackHandler;
import com.welletix.jkysim.service.PushService;
import com.welletix.jkysnetwork.NetworkController;
import com.welletix.jkysnetwork.api.ApiException;
import com.welletix.jkysnetwork.utils.RetrofitUtil;
import com.welletix.jkysopenframework.KeyValueDBService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.aa;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.b.f;
import rx.d_2;
import rx.j;

public class IMService {
    /**
     * Built once, when the class is initialized, from IMGlobal.imHttpPath. A later change to that
     * path is not seen by the one-argument constructor.
     */
    private static String imBaseUrl = IMGlobal.imHttpPath + "/";
    private InIMService inIMService;
    public static final int MESSAGE_PAGE_COUNT = 100;
    private static final int GROUP_PAGE_COUNT = 100;
    public static final int UI_PAGE_COUNT = 20;
    /**
     * Stored under a group id key in KeyValueDBService. A non-negative value there is the start
     * offset for the next history request.
     */
    public static final int NEED_REFRESH_MSG = -1;
    /**
     * Stored under the group id key when a history page came back shorter than the requested
     * limit.
     */
    public static final int NO_MORE_MSG = -2;
    /**
     * Holds the application context, so the Activity or other context passed in is not retained.
     */
    private Context context;

    public IMService(Context context) {
        this.context = context.getApplicationContext();
        inIMService = new RetrofitUtil(context).getRetrofit(imBaseUrl).create(InIMService.class);
    }

    /**
     * Same as the other constructor, but it builds the Retrofit client on the given base URL
     * instead of the static one.
     */
    public IMService(Context context, String imBaseUrl) {
        this.context = context.getApplicationContext();
        inIMService = new RetrofitUtil(context).getRetrofit(imBaseUrl).create(InIMService.class);
    }


    /**
     * Instance fields used only for elapsed-time logs in historymessage. Each call resets
     * startTime, so overlapping calls share these values.
     */
    long startTime;
    long endTime;

    /**
     * 请求群历史消息
     *
     * @param groupId
     * @param subscriberCallback 数据返回回调
     */
    public void historymessage(final long groupId, final int start, final int limit, final j<? super List<ChatMessage>> subscriberCallback) {
        startTime = System.currentTimeMillis();
        JsonObject body = new JsonObject();
        body.addProperty("ownerId", BaseCommonUtil.getUid());
        body.addProperty("token", BaseCommonUtil.getToken());
        body.addProperty("groupId", groupId);
        body.addProperty("start", start);
        body.addProperty("limit", limit);

        // The server list is stored first. Then a page of at most UI_PAGE_COUNT messages is
        // forwarded to subscriberCallback, and the group's paging offset is updated.
        j<List<ChatMessage>> subscriber = new j<List<ChatMessage>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (subscriberCallback != null) {
                    subscriberCallback.onError(e);
                }
            }

            @Override
            public void onNext(List<ChatMessage> serviceMessageList) {
                endTime = System.currentTimeMillis();
                JkysLog.e("IMTAG_historymessage", "接口获取完成时间=" + (endTime - startTime));
                List<ChatMessage> insertList = null;
                if (null != serviceMessageList && serviceMessageList.size() > 0) {
                    JkysLog.e("IMTAG_historymessage", "接口获取完成时间0 接口获取条数=" + serviceMessageList.size());
                    for (int i = 0; i < serviceMessageList.size(); i++) {
                        // Each server message is marked with sent = 1 before insertion, so the
                        // stored rows carry that flag.
                        serviceMessageList.get(i).setSent(1);
                    }
                    // The returned list replaces the server list from here on. If all messages
                    // were already stored, it can be empty.
                    insertList = ChatMessageDBService.getInstance().insertIfNotExisted(serviceMessageList);
                    endTime = System.currentTimeMillis();
                    JkysLog.e("IMTAG_historymessage", "插入消息完成时间=" + (endTime - startTime) + " 插入数据库条数" + insertList.size());
                    // 首页没有新插入的消息时，从本地数据库读取
                    if (insertList.size() == 0 && start == 0) {
                        // This fallback applies only to the first page. For a later page that
                        // inserted nothing, the empty list is forwarded as is.
                        insertList = ChatMessageDBService.getInstance().getChatMessageList(groupId, 0, UI_PAGE_COUNT);
                        endTime = System.currentTimeMillis();
                        JkysLog.e("IMTAG_historymessage", "从本地获取完成时间=" + (endTime - startTime));
                    }
                    // Lists of 20 or fewer are forwarded in their current order. Larger lists are
                    // sorted newest first and cut to UI_PAGE_COUNT. For example, 100 new messages
                    // become the 20 with the greatest createDate.
                    if (insertList.size() > 20) {
                        Collections.sort(insertList, new Comparator<ChatMessage>() {
                            @Override
                            public int compare(ChatMessage chatMsg1, ChatMessage chatMsg2) {
                                // Uses explicit comparisons rather than subtraction, so large
                                // createDate differences cannot overflow the int result.
                                return chatMsg1.getCreateDate() > chatMsg2.getCreateDate() ? -1 : chatMsg1.getCreateDate() < chatMsg2.getCreateDate() ? 1 : 0;
                            }
                        });
                        insertList = insertList.subList(0, UI_PAGE_COUNT);
                    }
                }

                endTime = System.currentTimeMillis();
                JkysLog.e("IMTAG_historymessage", "完成排序,通知UI时间=" + (endTime - startTime));
                // insertList is still null when the server returned null or an empty list, so the
                // callback then receives null.
                if (subscriberCallback != null) {
                    subscriberCallback.onNext(insertList);
                }
                //更新标识，是否还可以向前取消息
                if (serviceMessageList != null && serviceMessageList.size() >= limit) {
                    // The check counts server messages, not inserted ones. For example, start 0
                    // with limit 100 and 100 returned stores 100; 60 returned stores NO_MORE_MSG.
                    KeyValueDBService.getInstance().put(String.valueOf(groupId), start + limit);
                } else {
                    KeyValueDBService.getInstance().put(String.valueOf(groupId), NO_MORE_MSG);
                }
                endTime = System.currentTimeMillis();
                JkysLog.e("IMTAG_historymessage", "处理完成时间=" + (endTime - startTime));
            }
        };
        // Errors from the request or from MapFunc reach onError above, which forwards them only
        // when subscriberCallback is non-null.
        NetworkController.getInstance(context).apiCallExecIO(subscriber, inIMService.historymessage(body).b(new MapFunc<List<ChatMessage>>()));
    }

    /**
     * 分页获取会话列表并写入数据库，返回数量等于分页大小时继续请求下一页。
     */
    public void groupList() {
        // Starts at offset 0. Each full page triggers the next request from inside onNext.
        groupList(0, GROUP_PAGE_COUNT);
    }

    /**
     * Requests one page. A full page calls this method again at start + pagecount, so the pages
     * are fetched one after another, not in parallel.
     */
    private void groupList(final int start, final int pagecount) {
        JsonObject body = new JsonObject();
        body.addProperty("ownerId", BaseCommonUtil.getUid());
        body.addProperty("token", BaseCommonUtil.getToken());
        body.addProperty("start", start);
        body.addProperty("limit", pagecount);

        j<List<ChatGroup>> subscriber = new j<List<ChatGroup>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<ChatGroup> chatGroupList) {
                // An empty page, including the one after an exact multiple of pagecount, ends
                // the paging here and sets isNeedCallGroupList.
                if (chatGroupList == null || chatGroupList.size() == 0) {
                    KeyValueDBService.getInstance().put("isNeedCallGroupList", true);
                    return;
                }
                // 插入数据库
                ChatGroupDBService.getInstance().insertOrUpdate(chatGroupList);
                for (int i = 0; i < chatGroupList.size(); i++) {
                    // Overwrites any saved offset or NO_MORE_MSG for each returned group, so its
                    // history paging state starts again.
                    KeyValueDBService.getInstance().put(String.valueOf(chatGroupList.get(i).getGroupId()), NEED_REFRESH_MSG);
                }
                // Only the first page notifies the UI. It sends every group currently in the
                // database, not just this page.
                if(start==0){
                    List<ChatGroup> sections = ChatGroupDBService.getInstance().getList();
                    //通知UI
                    if (PushService.sCallbackHandler == null) {
                        // The shared static handler is created on the main looper if missing, so
                        // the message is handled on the main thread.
                        PushService.sCallbackHandler = new CallbackHandler(Looper.getMainLooper());
                    }
                    Message msg1 = Message.obtain();
                    // Message code 2, with the full database list as obj.
                    msg1.what = 2;
                    msg1.obj = sections;
                    PushService.sCallbackHandler.sendMessage(msg1);
                }

                // Example with 250 groups: pages at 0, 100 and 200 return 100, 100 and 50 rows.
                // The third page is short, so the flag is set without another request.
                if (chatGroupList.size() == pagecount) {// 需要继续分页
                    groupList(start + pagecount, pagecount);
                } else {
                    KeyValueDBService.getInstance().put("isNeedCallGroupList", true);
                }
            }
        };
        // onError above is empty, so a failed page stops paging without setting
        // isNeedCallGroupList.
        NetworkController.getInstance(context).apiCallExecIO(subscriber, inIMService.groupList(body).b(new MapFunc<List<ChatGroup>>()));
    }

    /**
     * 创建或获取已有群组
     *
     * @param subscriber
     * @param to
     */
    public void queryOrCreateGroup(j<ChatGroup> subscriber, long to) {
        JsonObject body = new JsonObject();
        body.addProperty("ownerId", BaseCommonUtil.getUid());
        body.addProperty("to", to);
        body.addProperty("token", BaseCommonUtil.getToken());
        // Unlike the other requests, this one uses apiCall, and the caller's j receives the
        // ChatGroup or the error directly.
        NetworkController.getInstance(context).apiCall(subscriber, inIMService.queryOrCreateGroup(body).b(new MapFunc<ChatGroup>()));
    }


    /**
     * uids 通过接口获取一组用户信息，并填充本地数据库，取不到时不更新。
     *
     * @param uids
     */
    public void queryUsersInfo(List<Long> uids) {
        // Stores the users without notifying any handler.
        queryUsersInfo(uids, null);
    }

    /**
     * uids 通过接口获取一组用户信息，并填充本地数据库，取不到时不更新。
     *
     * @param uids
     */
    public void queryUsersInfo(final List<Long> uids, final Handler handler) {
        JsonObject body = new JsonObject();
        JsonArray uidsJA = new JsonArray();
        // uids must be non-null. Unboxing a null element throws NullPointerException here.
        for (long uid : uids) {
            uidsJA.add(uid);
        }
        body.add("uids", uidsJA);
        // Unlike the other requests, the body has no ownerId, only the uid list and the token.
        body.addProperty("token", BaseCommonUtil.getToken());
        j<List<UserInfo>> subscriber = new j<List<UserInfo>>() {
            @Override
            public void onCompleted() {
            }

            // Failures are dropped, and the locally stored users stay as they were.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<UserInfo> userInfoList) {
                // An empty or null reply changes nothing and sends no message.
                if (userInfoList == null || userInfoList.size() == 0) {
                    return;
                }
                for (int i = 0; i < userInfoList.size(); i++) {
                    UserDBService.getInstance().put(userInfoList.get(i));
                }
                if (handler != null) {
                    //通知UI
                    Message msg = handler.obtainMessage();
                    // Message code 0x100, with the list just stored as obj.
                    msg.what = 0x100;
                    msg.obj = userInfoList;
                    handler.sendMessage(msg);
                }
            }
        };
        NetworkController.getInstance(context).apiCallExecIO(subscriber, inIMService.queryUsersInfo(body).b(new MapFunc<List<UserInfo>>()));
    }

    /**
     * Unwraps IMResp into its data. A response that is not ok throws ApiException with the server
     * message instead of returning data.
     */
    private class MapFunc<T> implements f<IMResp<T>, T> {
        @Override
        public T call(IMResp<T> response) {
            if (!response.isOk()) {
                throw new ApiException(response.getMessage());
            }
            return response.getData();
        }
    }


    public interface InIMService {

        /***
         * 会话列表查询
         * @param body
         * @return
         */
        @POST("api2/groupList")
        d_2<IMResp<List<ChatGroup>>> groupList(@Body JsonObject body);

        /**
         * 请求群历史消息
         *
         * @param body
         * @return
         */
        @POST("api2/historymessage")
        d_2<IMResp<List<ChatMessage>>> historymessage(@Body JsonObject body);

        /**
         * 创建/查询群组
         *
         * @param body
         * @return
         */
        @POST("api2/queryOrCreateGroup")
        d_2<IMResp<ChatGroup>> queryOrCreateGroup(@Body JsonObject body);

        /**
         * 组下载用户信息
         *
         * @param body
         * @return
         */
        @POST("api2/queryUsersInfo")
        d_2<IMResp<List<UserInfo>>> queryUsersInfo(@Body JsonObject body);

        /**
         * 文件下载
         *
         * @param url
         * @return
         */
        @Streaming
        @GET
        Call<aa> downloadFileWithFixedUrl(@Url String url);

    }


    /**
     * Blocks the calling thread, since call.execute() is synchronous. The subscriber gets exactly
     * one outcome from the finally block: onError with exce, or onNext(item) followed by
     * onCompleted.
     */
    public void downloadFile(final String url, final ChatMessage item, final File file, j<? super Object> subscriber) {
        InputStream is = null;
        FileOutputStream fos = null;
        long fileSize;
        long fileSizeDownloaded = 0;
        // Records the first failure. It is left null only on the fully successful path.
        Exception exce = null;
        try {
            // okhttp retrofit方式
            JkysLog.e("IMTAG", "开始下载" + url);
            Call<aa> call = inIMService.downloadFileWithFixedUrl(url);
            Response<aa> response = call.execute();
            if (response != null && response.isSuccessful()) {
                // OkHttp reports -1 when the length is unknown. That value never equals
                // file.length(), so such downloads end as incomplete.
                fileSize = response.body().contentLength();
                is = response.body().byteStream();
                // Any existing file is replaced, not appended to.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int count;
                while ((count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                    fileSizeDownloaded += count;
                }
                fos.flush();
                // Only when the header length matches the bytes written is the local path saved
                // into the message and the row updated.
                if (fileSize == file.length()) {
                    item.getBody().setLocalFileUrl(file.getAbsolutePath());
                    ChatMessageDBService.getInstance().update(item);
                } else {
                    exce = new Exception("文件不完整");
                    JkysLog.e("IMTAG", "文件不完整:url=" + url);
                }
            } else {
                exce = new Exception("接口请求异常");
                // This return still runs the finally block, which sends exce to onError.
                return;
            }
        } catch (Exception e) {
            exce = e;
            JkysLog.e("IMTAG", "下载异常 0:" + e.toString() + " " + e.getMessage() + "url=" + url);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (exce != null) {
                subscriber.onError(exce);
            } else {
                subscriber.onNext(item);
                subscriber.onCompleted();
            }
        }
    }

    /**
     * Same download flow as downloadFile, but the length check runs in finally after the streams
     * are closed. On a match, the file is registered in MImageCache as a thumbnail and the
     * message's thumbnailLocal is updated before onNext.
     */
    public void downloadFileSaveThumbnail(final String url, final ChatMessage item, final File file, j<? super ChatMessage> subscriber) {
        InputStream is = null;
        FileOutputStream fos = null;
        // Initialized because finally reads it even when the request failed before the length was
        // known.
        long fileSize = 0;
        long fileSizeDownloaded = 0;
        Exception exce = null;
        try {
            // okhttp retrofit方式
            JkysLog.e("IMTAG", "开始下载" + url);
            Call<aa> call = inIMService.downloadFileWithFixedUrl(url);
            Response<aa> response = call.execute();
            if (response != null && response.isSuccessful()) {
                fileSize = response.body().contentLength();
                JkysLog.e("IMTAG", "下载完成 fileSize=" + fileSize + " url=" + url);
                is = response.body().byteStream();
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int count;
                while ((count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                    fileSizeDownloaded += count;
                }
                fos.flush();
            } else {
                exce = new Exception("接口请求异常");
                // finally still runs and reports this error, so the length check below is skipped.
                return;
            }
        } catch (Exception e) {
            exce = e;
            JkysLog.e("IMTAG", "下载异常 0:" + e.toString() + " " + e.getMessage() + "url=" + url);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (exce != null) {
                subscriber.onError(exce);
            } else {
                // Compares the Content-Length header with the bytes actually on disk. An unknown
                // length (-1) also fails this check.
                if (fileSize == file.length()) {
                    MImageCache cache = MImageCache.getInstance(IMGlobal.context);
                    if (file != null) {
                        cache.putThumbnailToExtStorageIfNeed(file.getAbsolutePath());
                    }
                    item.getBody().setThumbnailLocal(file.getAbsolutePath());
                    ChatMessageDBService.getInstance().update(item);
                    subscriber.onNext(item);
                    subscriber.onCompleted();
                } else {
                    // The error is sent before the log line, and fileSizeDownloaded appears only
                    // in that log.
                    exce = new Exception("文件不完整");
                    subscriber.onError(exce);
                    JkysLog.e("IMTAG", "文件不完整:fileSizeDownloaded=" + fileSizeDownloaded + " file.length()=" + file.length() + " url=" + url);
                }
            }
        }
    }

}
