/*
 * Builds and sends the chat gateway requests: group list, message history, group lookup or
 * creation, user info, answer and prescription queries, and broadcast note sending and history.
 * Each method fills a parameter map or JSON body into a GWRequestModel and passes it to
 * NetworkActionUtil.gwRequest, returning the Disposable so the caller can cancel. Most methods
 * attach an anonymous GWResponseListener that converts the response, writes it to the local chat
 * databases, and then notifies an RxJava Observer, an IMResponseListener or a Handler. Paging
 * state is shared between calls through OpenActionUtil, keyed by group id, and through the
 * shared-preference key MAS_START_KEY. Each slot holds either a next start offset,
 * NEED_REFRESH_MSG or NO_MORE_MSG.
 */
package com.welletix.jkysim.network;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.LinkedTreeMap;
import com.welletix.action.NetworkActionUtil;
import com.welletix.action.OpenActionUtil;
import com.welletix.im.aidl.AssistantMessage;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.im.aidl.MassMessage;
import com.welletix.im.aidl.body.FileMessageBody;
import com.welletix.im.model.GetUsersResp;
import com.welletix.im.model.GroupMsgDetailListResp;
import com.welletix.im.model.HistoryMessageListResp;
import com.welletix.im.model.MassMessageReq;
import com.welletix.im.model.MassMessageReqByKeyWordBody;
import com.welletix.im.model.MassReq;
import com.welletix.im.model.UserInfo;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysim.Command;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.db.ChatGroupDBService;
import com.welletix.jkysim.db.ChatMessageDBService;
import com.welletix.jkysim.db.UserDBService;
import com.welletix.jkysim.listener.IMResponseListener;
import com.welletix.jkysim.model.IMPrescription;
import com.welletix.jkysim.model.QuickAnswerResp;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * im相关网络请求
 */
public class IMApiManager {

    public static final int GROUP_PAGE_COUNT = 100;
    /**
     * Used both as the request path in groupList and as the check on apiName in its success
     * callback, so the two cannot drift apart.
     */
    public static final String API_IM_GROUP_LIST = "api/chat/2.0/im_group_list";
    public static final int MESSAGE_PAGE_COUNT = 100; //单次请求消息的数量
    public static final int UI_PAGE_COUNT = 20; //UI显示消息的数量
    /**
     * groupList writes this under each group id, in the same OpenActionUtil slot where
     * historymessage writes the next start offset. Its negative value keeps it apart from any
     * non-negative offset.
     */
    public static final int NEED_REFRESH_MSG = -1; //需要刷新
    /**
     * Written by historymessage and groupSendMessageDetail when a page came back with fewer items
     * than the requested limit.
     */
    public static final int NO_MORE_MSG = -2; //没有更多消息了
    /**
     * Shared-preference key under which groupSendMessageDetail stores the next start offset, or
     * NO_MORE_MSG once the server runs out.
     */
    public static final String MAS_START_KEY = "mass_start";
    public static final int REFRESH_CODE = 2; //刷新
    public static final int LOAD_MORE_CODE = 3; //加载更多
    public static final int CREATE_CODE = 1; //创建群
    /**
     * Built once when the class is initialised, so a later change to IMGlobal.imHttpPath is not
     * picked up. It is used by downloadFile when no base URL is passed.
     */
    private static String imBaseUrl = IMGlobal.imHttpPath + "/";

    /**
     * 群列表
     *
     * @param start
     * @param limit
     */
    public static Disposable groupList(final int start, int limit, final IMResponseListener listener, int requestCode) {

        // Turns the server's group list into database rows and reports a page read back from the
        // database, not the raw response.
        GWResponseListener apiCallBack = new GWResponseListener() {
            @Override
            public void successResult(Serializable responseModel, String apiName, int code, int requestCode) {
                List<ChatGroup> groupList = null;
                // Only a List answering this exact API is processed. Any other response leaves
                // groupList null, and the listener still receives a success status with null.
                if (responseModel instanceof List && API_IM_GROUP_LIST.equals(apiName)) {
                    groupList = (List<ChatGroup>) responseModel;
                    for (ChatGroup group : groupList) {
                        ChatMessage msg = group.getChatMessage();
                        Object body = msg.getBody();
                        // Gson leaves an untyped Object field as a LinkedTreeMap, so getBodyObj
                        // turns each body into a typed object before the groups are saved.
                        if (body instanceof LinkedTreeMap) {
                            msg.setBody(msg.getBodyObj((LinkedTreeMap) body));
                        }
                    }
                }

                // A null or empty list skips the database work and goes straight to the listener.
                if (groupList != null && groupList.size() != 0) {

                    // Upserts the groups, then flags every returned group and the "serviceGroup"
                    // entry as needing a message refresh. Any paging offset stored there by
                    // historymessage is overwritten.
                    ChatGroupDBService.getInstance().insertOrUpdate(groupList);
                    for (int i = 0; i < groupList.size(); i++) {
                        OpenActionUtil.put(String.valueOf(groupList.get(i).getGroupId()), String.valueOf(NEED_REFRESH_MSG));
                    }
                    OpenActionUtil.put("serviceGroup", String.valueOf(NEED_REFRESH_MSG));
                    // The listener gets the database page starting at start with UI_PAGE_COUNT as
                    // size, not the limit sent to the server. A request with limit 100 is
                    // therefore answered with a 20-row page of merged local data.
                    groupList = ChatGroupDBService.getInstance().getList(start, UI_PAGE_COUNT);

                    if (listener != null) {
                        // The second argument is the status: 0 here and on the empty path, 1 on
                        // error.
                        listener.processResult(code, 0, groupList);
                    }

                } else {
                    if (listener != null) {
                        listener.processResult(code, 0, groupList);
                    }
                }
            }

            @Override
            public void errorResult(Serializable responseModel, String apiName, int code, int requestCode) {
                if (listener != null) {
                    listener.processResult(code, 1, null);
                }
            }
        };


        // The body carries paging, owner and app identity plus device fields taken from DeviceUtil
        // and IMGlobal.context.
        HashMap<String, Object> param = new HashMap<>();
        param.put("start", start);
        param.put("limit", limit);
        param.put("ownerId", BaseCommonUtil.getUid());
        param.put("appVer", DeviceUtil.getAppVer(IMGlobal.context));
        param.put("appType", BaseCommonUtil.APP_TYPE);


        param.put("os", "Android");
        param.put("osType", DeviceUtil.getDeviceName());
        param.put("deviceUUID", DeviceUtil.getDeviceUUID(IMGlobal.context));
        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(apiCallBack);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setApiPath(API_IM_GROUP_LIST);
        // settClass together with setList(true) asks for a list of ChatGroup. That is why the
        // success path tests for List rather than a wrapper type.
        requestModel.settClass(ChatGroup.class);
        requestModel.setList(true);
        requestModel.setBodyMap(param);
        requestModel.setRequestCode(requestCode);

        return NetworkActionUtil.gwRequest(IMGlobal.context, requestModel);
    }

    //文件下载
    public static void downloadFile(String baseUrl, final String url, final ChatMessage msg, final File file,
                                    final Observer<? super Object> subscriber) {
        // A null baseUrl falls back to imBaseUrl.
        String basepath = baseUrl != null ? baseUrl : imBaseUrl;
        Throwable throwable = null;
        long fileSize = NetworkActionUtil.downloadFile(IMGlobal.context, file, url, basepath);
        // The download counts as complete only when the size returned by
        // NetworkActionUtil.downloadFile equals the file's length on disk. For example, 2048
        // against 2048 succeeds, while 2048 against 1500 becomes an error.
        if (fileSize == file.length()) {
            // The cast assumes the message body is a FileMessageBody. The local path is written
            // into it and persisted so the message points at the downloaded copy.
            FileMessageBody downloadBody = (FileMessageBody) msg.getBody();
            downloadBody.setLocalFileUrl(file.getAbsolutePath());
            ChatMessageDBService.getInstance().update(msg);
        } else {
            throwable = new Exception("文件不完整");
            JkysLog.d("IMTAG", "文件不完整:url=" + url);
        }
        // The observer gets either onError alone, or onNext with the updated message followed by
        // onComplete.
        if (throwable != null) {
            subscriber.onError(throwable);
        } else {
            subscriber.onNext(msg);
            subscriber.onComplete();
        }
    }

    /**
     * 历史记录
     *
     * @param groupId
     * @param start
     * @param limit
     * @param subscriber
     */
    public static Disposable historymessage(final long groupId, final int start, final int limit, final Observer<? super List<ChatMessage>> subscriber) {

        // Paging parameters go straight to the server; start is also used below to compute the
        // next stored offset.
        HashMap<String, Object> param = new HashMap<>();
        param.put("ownerId", BaseCommonUtil.getUid());
        param.put("start", start);
        param.put("limit", limit);
        param.put("groupId", groupId);

        GWResponseListener apiCallBack = new GWResponseListener() {
            @Override
            public void successResult(Serializable responseModel, String apiName, int code, int requestCode) {
                List<ChatMessage> msgList = null;
                // Each message body is converted from Gson's LinkedTreeMap into its typed form
                // before anything is stored.
                if (responseModel instanceof HistoryMessageListResp) {
                    msgList = ((HistoryMessageListResp) responseModel).getMessageList();
                    for (ChatMessage msg : msgList) {
                        Object body = msg.getBody();
                        if (body instanceof LinkedTreeMap) {
                            msg.setBody(msg.getBodyObj((LinkedTreeMap) body));
                        }
                    }
                }

                List<ChatMessage> messagesList = null;
                if (msgList != null && msgList.size() > 0) {
                    // Messages held by the server have already been delivered, so each is marked
                    // SEND_SUCCESS before insertion. insertIfNotExisted keeps rows that are
                    // already stored locally.
                    for (int i = 0; i < msgList.size(); i++) {
                        msgList.get(i).setSent(Command.SEND_SUCCESS);
                    }
                    ChatMessageDBService.getInstance().insertIfNotExisted(msgList);
                    // The result is always read from offset 0 of the group's stored messages with
                    // UI_PAGE_COUNT as size, whatever start was requested.
                    messagesList = ChatMessageDBService.getInstance().getChatMessageList(groupId, 0, UI_PAGE_COUNT);
                }
                // Receives null when the server returned no messages, and is called before the
                // paging slot below is updated.
                subscriber.onNext(messagesList);
                // Stores the next offset for this group. For example, start 0 with limit 100 and
                // 100 messages returned stores "100"; 40 returned stores NO_MORE_MSG ("-2").
                if (msgList != null && msgList.size() >= limit) {
                    OpenActionUtil.put(String.valueOf(groupId), String.valueOf(start + limit));
                } else {
                    OpenActionUtil.put(String.valueOf(groupId), String.valueOf(NO_MORE_MSG));
                }
            }

            @Override
            public void errorResult(Serializable responseModel, String apiName, int code, int requestCode) {
                if (subscriber != null) {
                    subscriber.onError(null);
                }
            }
        };


        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(apiCallBack);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setApiPath("api/chat/1.0/im_history_message");
        requestModel.settClass(HistoryMessageListResp.class);
        requestModel.setBodyMap(param);

        return NetworkActionUtil.gwRequest(IMGlobal.context, requestModel);
    }

    /**
     * 查询或创建群
     *
     * @param subscriber
     * @param to
     * @param proxyDoctorId
     * @param imGroupId
     */
    public static Disposable queryOrCreateGroup(final Observer<ChatGroup> subscriber, long to, Long proxyDoctorId, Long imGroupId) {

        HashMap<String, Object> param = new HashMap<>();
        param.put("ownerId", BaseCommonUtil.getUid());
        param.put("to", to);
        // Optional ids are left out of the body when null rather than sent as null values.
        if (proxyDoctorId != null) {
            param.put("proxyDoctorId", proxyDoctorId);
        }
        if (imGroupId != null) {
            param.put("imGroupId", imGroupId);
        }

        GWResponseListener apiCallBack = new GWResponseListener() {
            @Override
            public void successResult(Serializable responseModel, String apiName, int code, int requestCode) {
                if (subscriber != null) {
                    // The response is cast straight to ChatGroup, matching settClass below, and
                    // the observer is then completed.
                    subscriber.onNext((ChatGroup) responseModel);
                    subscriber.onComplete();
                }
            }

            @Override
            public void errorResult(Serializable responseModel, String apiName, int code, int requestCode) {
                if (subscriber != null) {
                    subscriber.onError(null);
                }
            }
        };

        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(apiCallBack);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setApiPath("api/chat/2.0/im_query_create_group");
        requestModel.settClass(ChatGroup.class);
        requestModel.setBodyMap(param);

        return NetworkActionUtil.gwRequest(IMGlobal.context, requestModel);
    }

    /**
     * 获取用户信息
     *
     * @param uids
     */
    public static Disposable queryUsersInfo(List<Long> uids, final Handler handler) {

        HashMap<String, Object> param = new HashMap<>();
        param.put("ownerId", BaseCommonUtil.getUid());
        param.put("uids", uids);

        GWResponseListener apiCallBack = new GWResponseListener() {
            @Override
            public void successResult(Serializable responseModel, String apiName, int code, int requestCode) {
                // Only a GetUsersResp with a non-empty list is stored and reported; anything else
                // is dropped without notifying the handler.
                List<UserInfo> list = null;
                if (responseModel instanceof GetUsersResp) {
                    list = ((GetUsersResp) responseModel).getUserInfoList();
                }
                if (list != null && list.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        // An empty avatar is replaced by the literal text "null" before the user
                        // is written to UserDBService.
                        if (TextUtils.isEmpty(list.get(i).getAvatar())) {
                            list.get(i).setAvatar("null");
                        }
                        UserDBService.getInstance().put(list.get(i));
                    }
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        // 用户信息已更新
                        msg.what = 256;
                        msg.obj = list;
                        handler.sendMessage(msg);
                    }
                }
            }

            // Failures are ignored, so the handler gets no message on error.
            @Override
            public void errorResult(Serializable responseModel, String apiName, int code, int requestCode) {

            }
        };

        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(apiCallBack);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setApiPath("api/chat/1.0/im_user_info");
        requestModel.settClass(GetUsersResp.class);
        requestModel.setBodyMap(param);

        return NetworkActionUtil.gwRequest(IMGlobal.context, requestModel);
    }

    /**
     * 查询以前自动答案是否有提交，根据groupId查询
     *
     * @param groupId
     */
    public static Disposable queryHasAnswer(long groupId, GWResponseListener apiCallBack) {

        // The caller's listener receives the response directly, deserialised as QuickAnswerResp.
        HashMap<String, Object> param = new HashMap<>();
        param.put("imGroupId", groupId);
        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(apiCallBack);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setApiPath("api/drugstore/1.0/has_answer");
        requestModel.settClass(QuickAnswerResp.class);
        requestModel.setBodyMap(param);

        return NetworkActionUtil.gwRequest(IMGlobal.context, requestModel);
    }

    /**
     * 更新自动答案
     *
     * @param groupLongId
     * @param solutionList
     * @param apiCallBack
     */
    public static Disposable submitAnswer(long answerId, long groupLongId, List<QuickAnswerResp.SolutionListEntity> solutionList, GWResponseListener apiCallBack) {

        // answerId is sent as questionId, alongside the group id and the answers to save.
        HashMap<String, Object> param = new HashMap<>();
        param.put("questionId", answerId);
        param.put("imGroupId", groupLongId);
        param.put("solutionList", solutionList);
        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(apiCallBack);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setApiPath("api/drugstore/1.0/submit_answer");
        requestModel.settClass(QuickAnswerResp.class);
        requestModel.setBodyMap(param);

        return NetworkActionUtil.gwRequest(IMGlobal.context, requestModel);
    }

    /**
     * Queries the prescriptions for a chat group; the response is a list of IMPrescription handed
     * directly to the caller's listener.
     */
    public static Disposable getImPrescription(long questionId, GWResponseListener apiCallBack) {

        HashMap<String, Object> param = new HashMap<>();
        // The questionId argument is sent under the key imGroupId.
        param.put("imGroupId", questionId);
        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(apiCallBack);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setApiPath("api/drugstore/1.0/im_prescription");
        requestModel.settClass(IMPrescription.class);
        requestModel.setList(true);
        requestModel.setBodyMap(param);

        return NetworkActionUtil.gwRequest(IMGlobal.context, requestModel);
    }

    /**
     * im发送小纸条消息
     *
     * @param text
     * @param sendUids
     * @param subscriber
     */
    public static Disposable groupSendMessage(final Observer<? super AssistantMessage> subscriber, String text, List<String> images, List<String> sendUids) {

        // One timestamp serves as both the sendKey and the creation date of the broadcast.
        long time = System.currentTimeMillis();
        MassReq param = new MassReq();
        param.setOwnerId(BaseCommonUtil.getUid());
        param.setToken(BaseCommonUtil.getToken());
        param.setSendKey(time);
        param.setSendUids(sendUids);
        param.setCreateDate(time);

        MassMessageReq body = new MassMessageReq();
        MassMessageReq.Body bodyContent = new MassMessageReq.Body();
        // The message is typed RichText when at least one image is given, otherwise Text. The text
        // is set in both cases.
        if (images != null && images.size() > 0) {
            body.setType("RichText");
            bodyContent.setImageList(images);
        } else {
            body.setType("Text");
        }
        bodyContent.setText(text);
        body.setBody(bodyContent);
        body.setVersion("2.0");
        param.setChatMessage(body);

        //json
        JsonParser parser = new JsonParser();
        Gson gson = GsonUtil.getCommonGson();
        // The request is serialised with the shared Gson and re-parsed into a JsonObject, so it
        // goes out through setBody as one JSON body rather than a parameter map.
        JsonObject json = parser.parse(gson.toJson(param)).getAsJsonObject();
        GWResponseListener apiCallBack = new GWResponseListener() {
            @Override
            public void successResult(Serializable responseModel, String apiName, int code, int requestCode) {
                MassMessage message = null;
                if (responseModel instanceof MassMessage) {
                    message = (MassMessage) responseModel;
                }
                // A response that is not a MassMessage is reported to the observer as an error,
                // and nothing is stored.
                if (message == null) {
                    if (subscriber != null) {
                        subscriber.onError(new Throwable());
                    }
                    return;
                }
                // The server's sendKey is copied onto the inner message, so the stored assistant
                // record can be matched to its broadcast.
                AssistantMessage msg = message.getChatMessage();
                msg.setSendKey(message.getSendKey());
                // The broadcast summary group is updated with the creation date and text before
                // the message itself is stored.
                ChatGroupDBService.getInstance().insertOrUpdateMassGroup(message.getCreateDate(), msg.getBody().getText());
                ChatMessageDBService.getInstance().insertAssistant(msg);
                if (subscriber != null) {
                    subscriber.onNext(message.getChatMessage());
                }
            }

            @Override
            public void errorResult(Serializable responseModel, String apiName, int code, int requestCode) {
                if (subscriber != null) {
                    subscriber.onError(null);
                }
            }
        };

        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(apiCallBack);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setApiPath("api/chat/1.0/im_group_send");
        requestModel.settClass(MassMessage.class);

        requestModel.setBody(json);

        return NetworkActionUtil.gwRequest(IMGlobal.context, requestModel);
    }

    /**
     * 小纸条重新发送
     *
     * @param text
     * @param sendKey
     * @param subscriber
     */
    public static Disposable groupSendMessageRepeat(final Observer<? super AssistantMessage> subscriber, String text, List<String> images, long sendKey) {

        // The resend gets a fresh sendKey from the current time, while the key of the original
        // broadcast goes into repeatSendKey.
        long time = System.currentTimeMillis();
        MassReq param = new MassReq();
        param.setOwnerId(BaseCommonUtil.getUid());
        param.setToken(BaseCommonUtil.getToken());
        param.setSendKey(time);
        param.setRepeatSendKey(sendKey);
        param.setCreateDate(time);

        MassMessageReq body = new MassMessageReq();
        MassMessageReq.Body bodyContent = new MassMessageReq.Body();
        bodyContent.setText(text);
        body.setBody(bodyContent);
        // As in groupSendMessage, images switch the type to RichText, otherwise Text.
        if (images != null && images.size() > 0) {
            bodyContent.setImageList(images);
            body.setType("RichText");
        } else {
            body.setType("Text");
        }
        param.setChatMessage(body);

        //json
        JsonParser parser = new JsonParser();
        Gson gson = GsonUtil.getCommonGson();
        JsonObject json = parser.parse(gson.toJson(param)).getAsJsonObject();
        GWResponseListener apiCallBack = new GWResponseListener() {
            @Override
            public void successResult(Serializable responseModel, String apiName, int code, int requestCode) {
                MassMessage message = null;
                if (responseModel instanceof MassMessage) {
                    message = (MassMessage) responseModel;
                }
                // On a non-MassMessage response the observer gets onError followed by onComplete.
                if (message == null) {
                    if (subscriber != null) {
                        subscriber.onError(new Throwable());
                        subscriber.onComplete();
                    }
                    return;
                }
                // Handles success the same way as groupSendMessage: copies the sendKey, updates
                // the summary group, stores the message, and then the observer gets onNext and
                // onComplete.
                AssistantMessage msg = message.getChatMessage();
                msg.setSendKey(message.getSendKey());
                ChatGroupDBService.getInstance().insertOrUpdateMassGroup(message.getCreateDate(), msg.getBody().getText());
                ChatMessageDBService.getInstance().insertAssistant(msg);
                if (subscriber != null) {
                    subscriber.onNext(message.getChatMessage());
                    subscriber.onComplete();
                }
            }

            @Override
            public void errorResult(Serializable responseModel, String apiName, int code, int requestCode) {
                if (subscriber != null) {
                    subscriber.onError(null);
                }
            }
        };

        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(apiCallBack);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setApiPath("api/chat/1.0/im_group_send_message_repeat");
        requestModel.settClass(MassMessage.class);
        requestModel.setBody(json);

        return NetworkActionUtil.gwRequest(IMGlobal.context, requestModel);
    }

    /**
     * 小纸条群发消息详情
     *
     * @param start
     * @param limit
     * @param subscriber
     */
    public static Disposable groupSendMessageDetail(final int start, final int limit, final Observer<? super List<AssistantMessage>> subscriber) {

        // Only paging and owner are sent; the resulting offset is kept in shared preferences under
        // MAS_START_KEY.
        final HashMap<String, Object> param = new HashMap<>();
        param.put("ownerId", BaseCommonUtil.getUid());
        param.put("start", start);
        param.put("limit", limit);


        GWResponseListener apiCallBack = new GWResponseListener() {
            @Override
            public void successResult(Serializable responseModel, String apiName, int code, int requestCode) {
                List<MassMessage> list = null;

                if (responseModel instanceof GroupMsgDetailListResp) {
                    list = ((GroupMsgDetailListResp) responseModel).getGroupMsgDetailList();
                }

                List<AssistantMessage> msgList = null;

                // Each broadcast's inner message is unwrapped and tagged with its broadcast's
                // sendKey before storage.
                if (list != null && list.size() > 0) {
                    msgList = new ArrayList<>();
                    for (MassMessage message : list) {
                        AssistantMessage msg = message.getChatMessage();
                        msg.setSendKey(message.getSendKey());
                        msgList.add(msg);
                    }
                }

                List<AssistantMessage> messagesList = null;
                if (msgList != null && msgList.size() > 0) {
                    // New records are inserted only where they are not already stored. The list
                    // passed on is the server's list, not a database read.
                    ChatMessageDBService.getInstance().insertAssistantIfNotExisted(msgList);
                    if (msgList.size() == 0 && start == 0) {
                        messagesList = ChatMessageDBService.getInstance().getAssistantMessageList(0, UI_PAGE_COUNT);
                    } else {
                        messagesList = msgList;
                    }
                    // When more than UI_PAGE_COUNT messages arrive, they are sorted newest first
                    // by createDate and cut to the first 20. For example, 100 returned messages
                    // yield the 20 most recent.
                    if (messagesList.size() > UI_PAGE_COUNT) {
                        Collections.sort(messagesList, new Comparator<AssistantMessage>() {
                            @Override
                            public int compare(AssistantMessage lhs, AssistantMessage rhs) {
                                if (lhs.getCreateDate() > rhs.getCreateDate()) {
                                    return -1;
                                } else if (lhs.getCreateDate() < rhs.getCreateDate()) {
                                    return 1;
                                }
                                return 0;
                            }
                        });
                        messagesList = messagesList.subList(0, UI_PAGE_COUNT);
                    }
                }
                // Receives null when the server returned no broadcasts.
                subscriber.onNext(messagesList);
                // Same paging rule as historymessage but kept in shared preferences. For example,
                // start 0 and limit 100 with 100 returned stores 100; fewer stores NO_MORE_MSG.
                if (msgList != null && msgList.size() >= limit) {
                    SpUtil.inputSP(BaseCommonUtil.context, MAS_START_KEY, start + limit);
                } else {
                    SpUtil.inputSP(BaseCommonUtil.context, MAS_START_KEY, NO_MORE_MSG);
                }
            }

            @Override
            public void errorResult(Serializable responseModel, String apiName, int code, int requestCode) {
                if (subscriber != null) {
                    subscriber.onError(null);
                }
            }
        };

        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(apiCallBack);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setApiPath("api/chat/1.0/im_group_send_message_detail");
        requestModel.settClass(GroupMsgDetailListResp.class);
        requestModel.setBodyMap(param);

        return NetworkActionUtil.gwRequest(IMGlobal.context, requestModel);
    }

    /**
     * im根据关键字群发小纸条消息
     *
     * @param subscriber
     * @param text
     * @param keyword
     * @param secondKeyword
     */
    public static Disposable massSendMessageByKeywords(final Observer<? super AssistantMessage> subscriber, String text, List<String> images, String keyword, Long secondKeyword, int doctorType) {
        // The timestamp doubles as sendKey and creation date; keyword and doctorType select the
        // recipients on the server side.
        long time = System.currentTimeMillis();
        MassMessageReqByKeyWordBody body = new MassMessageReqByKeyWordBody();
        body.setOwnerId(BaseCommonUtil.getUid());
        body.setToken(BaseCommonUtil.getToken());
        body.setSendKey(time);
        body.setCreateDate(time);
        body.setKeyword(keyword);
        body.setDoctorType(doctorType);
        // secondKeyword is sent as groupId, and only when it is non-null.
        if (secondKeyword != null) {
            body.setGroupId(secondKeyword);
        }

        MassMessageReq chatMessageReq = new MassMessageReq();
        // Version "2.0" is set here as in groupSendMessage; images switch the type to RichText.
        chatMessageReq.setVersion("2.0");

        MassMessageReq.Body massMessageBody = new MassMessageReq.Body();
        massMessageBody.setText(text);
        if (images != null && images.size() > 0) {
            massMessageBody.setImageList(images);
            chatMessageReq.setType("RichText");
        } else {
            chatMessageReq.setType("Text");
        }

        chatMessageReq.setBody(massMessageBody);

        body.setChatMessage(chatMessageReq);

        //json
        JsonParser parser = new JsonParser();
        Gson gson = GsonUtil.getCommonGson();
        // The body is serialised with the shared Gson and re-parsed so its top-level fields can be
        // copied into a map below.
        JsonObject json = parser.parse(gson.toJson(body)).getAsJsonObject();


        GWResponseListener apiCallBack = new GWResponseListener() {
            @Override
            public void successResult(Serializable responseModel, String apiName, int code, int requestCode) {
                MassMessage message = null;
                if (responseModel instanceof MassMessage) {
                    message = (MassMessage) responseModel;
                }
                // A non-MassMessage response is reported as onError followed by onComplete, with
                // nothing stored.
                if (message == null) {
                    if (subscriber != null) {
                        subscriber.onError(new Throwable());
                        subscriber.onComplete();
                    }
                    return;
                }
                // On success the sendKey is copied, the broadcast summary group is updated, and
                // the message is stored before the observer is notified.
                AssistantMessage msg = message.getChatMessage();
                msg.setSendKey(message.getSendKey());
                ChatGroupDBService.getInstance().insertOrUpdateMassGroup(message.getCreateDate(), msg.getBody().getText());
                ChatMessageDBService.getInstance().insertAssistant(msg);
                if (subscriber != null) {
                    subscriber.onNext(message.getChatMessage());
                    subscriber.onComplete();
                }
            }

            @Override
            public void errorResult(Serializable responseModel, String apiName, int code, int requestCode) {
                if (subscriber != null) {
                    subscriber.onError(null);
                }
            }
        };

        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(apiCallBack);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setApiPath("api/chat/1.0/md_group_search_patient");
        requestModel.settClass(MassMessage.class);

        // Each top-level JSON field is copied into the map as a JsonElement, so this request goes
        // out through setBodyMap, unlike the other send methods, which use setBody.
        HashMap<String, Object> map = new HashMap<>();
        if (json != null) {
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        requestModel.setBodyMap(map);

        return NetworkActionUtil.gwRequest(IMGlobal.context, requestModel);
    }

}
