/*
 * Keeps the IM WebSocket connection alive inside an Android service and routes everything that
 * arrives on it. onCreate builds the ServiceManager with msgListener, registers a connectivity
 * receiver and creates the shared callback handler. Each text frame is AES-decrypted when a key is
 * set, parsed into a ChatMessage and dispatched. LoginOut and LoginKeep are handled on the socket
 * callback thread, and every other type is handled on an RxJava io thread. Intents to
 * onStartCommand drive connecting, logging out, sending, group updates and heartbeats. The
 * isLogout flag, shared by both paths, decides whether a disconnect leads to a reconnect.
 */
package com.welletix.jkysim.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welletix.debuglog.DebugLogUtil;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.im.aidl.body.TextMessageBody;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.NetworkUtil;
import com.welletix.jkysbase.ThreadPoolTools;
import com.welletix.jkysbase.receiver.ConnectivityChangeReceiver;
import com.welletix.jkysim.Command;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.android_websockets.WebSocketClient;
import com.welletix.jkysim.crypto.AESUtil;
import com.welletix.jkysim.db.ChatGroupDBService;
import com.welletix.jkysim.db.ChatMessageDBService;
import com.welletix.jkysim.receiver.CallbackHandler;
import com.welletix.jkysim.util.BrandUtils;
import com.welletix.jkysim.util.ChatMessageUtil;
import com.welletix.jkysim.util.MessageNotifyManager;
import com.welletix.jkyslog.LogController;
import com.welletix.network.proxy.GwAppProxy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM service
 */
public class PushService extends Service {

    private static final String TAG = "PushService";
    public static final String ACTION_SECTION_UPDATE = "action_section_update";//所属群组变化
    public static final String ACTION_LOGOUT = "action_logout";
    public static final String ACTION_CONNECT = "action_connect";
    /**
     * These action strings are matched in onStartCommand; ACTION_SEND and ACTION_SEND_UPDATE_DB
     * read the message from the "KEY_MSG" serializable extra.
     */
    public static final String ACTION_SEND = "action_send";
    public static final String ACTION_SEND_LIST = "action_send_list";
    public static final String ACTION_SEND_UPDATE_DB = "action_send_update_db";
    public static final String ACTION_KEEP_BEAT = "action_keep_beat";//保持心跳
    public static final String ACTION_GROUP_STATUS_ACK = "action_group_status_ack";//群组状态修改后的ack
    public static final String ACTION_USERINFO_UPDATE = "action_userinfo_update";//该登录账号Userinfo发生变化

    /**
     * Static handler on the main looper, created once in onCreate and kept across service
     * instances; notifyStatusChanged and loginSuccessProcess call it without a null check, so
     * onCreate must have run first.
     */
    public static CallbackHandler sCallbackHandler;
    private ConnectivityChangeReceiver mReceiver;
    /**
     * -1 means no current group; sendNotify and dealReceiveMsg compare it with a message's group
     * id to hold back notifications for that group.
     */
    public static long curGroupId = -1;
    public static Context sContext;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that span;
     * sContext is not cleared.
     */
    private static PushService sInstance;

    private ServiceManager mServiceManager;//IM 管理类
    /**
     * Read only by ACTION_SEND_LIST, which sends each entry with false and then sets the field to
     * null.
     */
    public static ArrayList<ChatMessage> keyMsgList;//保存消息
    /**
     * Set by logout() and cleared by loginSuccessProcess; while true, errorOrDisconnectProcess
     * stops the heartbeat without scheduling a reconnect.
     */
    private boolean isLogout = false;//是否退出

    //监听IM Socket的各个状态回调
    WebSocketClient.Listener msgListener = new WebSocketClient.Listener() {
        // The server's reply to this login comes back as a LoginSuccess message, handled in
        // onMessageProcess.
        @Override
        public void onConnect() {
            //登录
            mServiceManager.login();
        }

        @Override
        public void onMessage(String message) {
            // Parsing and the LoginOut/LoginKeep branches run on the socket callback thread; other
            // types are moved to an io thread.
            onMessagePreProcess(message);
        }

        @Override
        public void onMessage(byte[] data) {
            // Binary frames are only logged, never dispatched.
            JkysLog.i(TAG, "ThreadName:" + Thread.currentThread().getName() + " onMessage(byte[]) " + new String(data));
        }

        @Override
        public void onDisconnect(int code, String reason) {

            JkysLog.e("IMTAG", "onDisconnect:--- code=" + code + " reason=" + reason);
            LogController.insertLog("IMTAG-onDisconnect:--- code=" + code + " reason=" + reason);
            // Without a network no reconnect is tried here; the receiver registered in onCreate
            // connects again once connectivity returns.
            if (NetworkUtil.isNetworkAvailable()) {
                errorOrDisconnectProcess(false);
            } else {
                //不可用，网络状态监听服务CONNECTIVITY_ACTION，网络状态改变才触发重连
                JkysLog.e("IMTAG", "网络不可用，不需要重连，等待网络状态改变，触发重连");
                LogController.insertLog("IMTAG-网络不可用，不需要重连，等待网络状态改变，触发重连");
            }

        }

        @Override
        public void onError(final Exception error) {
            DebugLogUtil.writeLog(IMGlobal.context, DebugLogUtil.getCurTime() + ":抛出异常,重连");
            JkysLog.e("IMTAG", "onError:---" + error);
            LogController.insertLog("IMTAG-onError:---" + error);
            if (NetworkUtil.isNetworkAvailable()) {
                // A ConnectException is handled like a disconnect (false); any other exception
                // passes true to handlerProcessByReConnect.
                if (error instanceof ConnectException) {
                    errorOrDisconnectProcess(false);
                } else {
                    errorOrDisconnectProcess(true);
                }

            } else {
                //不可用，网络状态监听服务CONNECTIVITY_ACTION，网络状态改变才触发重连
                JkysLog.e("IMTAG", "网络不可用，不需要重连，等待网络状态改变，触发重连");
                LogController.insertLog("IMTAG-网络不可用，不需要重连，等待网络状态改变，触发重连");
            }

        }

    };


    /**
     * Both branches drop the ServiceManager's pending messages and stop the heartbeat; only when
     * isLogout is false is a reconnect scheduled, with isReconnect passed through unchanged.
     */
    private void errorOrDisconnectProcess(boolean isReconnect) {
        if (isLogout) {
            DebugLogUtil.writeLog(IMGlobal.context, DebugLogUtil.getCurTime() + ":服务器主动断开连接,不再重连");
            LogController.insertLog("IMTAG-服务器主动断开连接,不再重连");
            mServiceManager.removeAllMessage();
            BeetTimer.getInstance().stopBeet();//停止心跳
        } else {
            //删除所有延时消息
            DebugLogUtil.writeLog(IMGlobal.context, DebugLogUtil.getCurTime() + ":异常断开连接,重连");
            LogController.insertLog("IMTAG-异常断开连接,重连");
            mServiceManager.removeAllMessage();
            BeetTimer.getInstance().stopBeet();//停止心跳
            if (isReconnect) {
                mServiceManager.handlerProcessByReConnect(true);
            } else {
                mServiceManager.handlerProcessByReConnect(false);
            }

        }
    }


    private void onMessagePreProcess(final String message) {
        ChatMessage receiveMsg = getReceiveMsg(message);
        // Null means the frame failed to parse or had no type, so it is dropped.
        if (receiveMsg == null) return;
        String type = receiveMsg.getType();
        if (type.equals("LoginOut")) {//处理服务器主动断开/用户主动登出
            logoutProcess();
        } else if (type.equals("LoginKeep")) {//心跳
            loginKeepRevProcess();
        } else {
            otherMsgProcess(receiveMsg);
        }
    }

    /**
     * 除去 LoginOut/LoginKeep 其他所有后台处理的消息
     */
    private void otherMsgProcess(final ChatMessage receiveMsg) {
        // The error consumer in backgroundProcess logs any exception thrown by onMessageProcess,
        // so one bad message does not stop later ones.
        backgroundProcess(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                onMessageProcess(receiveMsg);
                e.onNext(0);
                e.onComplete();
            }
        });
    }

    /**
     * servicemanager 心跳处理
     */
    private void loginKeepRevProcess() {
        // onMessageProcess makes the same two calls for every other incoming message.
        mServiceManager.handlerProcessByBeet();//心跳处理
        mServiceManager.removeMessagesReConnect();
    }


    /**
     * 将onMessage 数据转换为 ChatMessage Object
     */
    private ChatMessage getReceiveMsg(String message) {
        //处理从AES解密
        String decryStr = message;
        // While AES_KEY is null the frame is parsed as plain JSON.
        if (ServiceManager.AES_KEY != null) {
            decryStr = AESUtil.DecryptIM(message, ServiceManager.AES_KEY);
        }
        JkysLog.e("IMTAG5", "onMessage:---" + decryStr);
        JSONObject jSONObject;
        try {
            // Text that is not valid JSON, such as a frame decrypted with the wrong key, yields
            // null.
            jSONObject = new JSONObject(decryStr);
        } catch (JSONException e1) {
            e1.printStackTrace();
            return null;
        }
        // A missing "type" gives null and the message is dropped; a missing "groupMessage" gives
        // 0.
        String type = jSONObject.optString("type", null);
        int groupMessage = jSONObject.optInt("groupMessage");
        if (type == null) return null;
        // The body class is chosen from type and groupMessage. A parameterized TypeToken then lets
        // Gson deserialize the whole JSON into ChatMessage<bodyClass>, so the body field becomes
        // that concrete class rather than a generic map.
        Class bodyClass = ChatMessageUtil.getBodyClass(type, groupMessage);
        Gson gson = GsonUtil.getGson();
        Type objectType = TypeToken.getParameterized(ChatMessage.class, bodyClass).getType();
        return gson.fromJson(decryStr, objectType);
    }

    /**
     * 后台线程运行耗时操作
     */
    private void backgroundProcess(ObservableOnSubscribe<Integer> call) {
        // Both subscription and observation use the io scheduler, and the emitted value is
        // ignored; no Disposable is kept, so queued work cannot be cancelled.
        Observable.create(call)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        JkysLog.e(TAG, "backgroundProcess error:" + throwable);
                    }
                });
    }

    /**
     * 处理服务器主动断开/用户主动登出
     */
    private void logoutProcess() {
        //更新状态
        notifyStatusChanged(1, null);
        // The status change goes out first, then logout() sets isLogout so the coming disconnect
        // is not treated as an error; forceLogin is always run on the main thread.
        logout();
        if (BaseCommonUtil.isInMainThread()) {
            GwAppProxy.getiGwProxy().forceLogin();
        } else {
            ThreadPoolTools.getInstance().postMainTask(new Runnable() {
                @Override
                public void run() {
                    GwAppProxy.getiGwProxy().forceLogin();
                }
            });
        }
    }

    /**
     * 处理Socket非心跳消息
     */
    private void onMessageProcess(ChatMessage chatMessage) {
        // Runs on an io thread via otherMsgProcess.
        String type = chatMessage.getType();
        if (type.equals("LoginSuccess")) {
            //连接成功，删除所有延时消息，开启心跳
            mServiceManager.removeAllMessage();
            BeetTimer.getInstance().startBeet();//开启心跳
        }
        mServiceManager.handlerProcessByBeet();//心跳处理
        mServiceManager.removeMessagesReConnect();

        if (type.equals("LoginSuccess")) {
            loginSuccessProcess();

        } else if (type.equals("Exception")) {
            exceptionProcess(chatMessage);
        } else if (type.equals("REV")) {
            revProcess(chatMessage);
        } else {
            //处理接收的消息
            if (dealReceiveMsg(chatMessage)) {
                mServiceManager.sendAck(chatMessage);//发送ack
            }
        }
    }

    /**
     * 登录成功：通知状态，重发失败的消息
     */
    private void loginSuccessProcess() {
        DebugLogUtil.writeLog(IMGlobal.context, DebugLogUtil.getCurTime() + ":登录成功");
        // Clearing the flag lets later disconnects trigger reconnects again.
        isLogout = false;
        // Merge delay is raised to 3000 ms at login; resetMergeMaxDelay sets it back to 1000 ms,
        // and message what=3 is posted after the same 3000 ms.
        mServiceManager.setMergeMaxDelay(3000);
        sCallbackHandler.sendEmptyMessageDelayed(3, 3000);//延时3000ms
        notifyStatusChanged(0, null);
        List<ChatMessage> cacheList = ChatMessageDBService.getInstance().getFailChatMessageList();
        if (cacheList != null && cacheList.size() > 0) {
            // Walks the failed list from last to first; with three entries the indices go 2, 1, 0.
            // Empty Text messages are deleted instead of resent, non-text messages in
            // FILE_SEND_FAILED stay in the database unsent, and all others are resent with true.
            for (int i = cacheList.size() - 1; i >= 0; i--) {
                //空的文本消息不发送
                if (cacheList.get(i).getType().equals("Text")) {
                    // The cast requires every stored "Text" message to carry a TextMessageBody.
                    TextMessageBody text = (TextMessageBody) cacheList.get(i).getBody();
                    if (TextUtils.isEmpty(text.getText())) {
                        ChatMessageDBService.getInstance().remove(cacheList.get(i));
                        continue;
                    }
                } else {
                    //状态为5的非文本消息不重发
                    if (cacheList.get(i).getSent() == Command.FILE_SEND_FAILED) continue;
                }
                mServiceManager.sendMsg(cacheList.get(i), true);
            }
        }
    }

    /**
     * 接收异常Message,  notify CallBack
     */
    private void exceptionProcess(ChatMessage chatMessage) {
        DebugLogUtil.writeLog(IMGlobal.context, DebugLogUtil.getCurTime() + ":TYPE_EXCEPTION errMsg=" + chatMessage.getErrMessage());
        // The server rejected the message with this clientMsgId. Its local copy is marked
        // SEND_FAILED with resend set to 1, then redrawn immediately.
        mServiceManager.handlerProcessByReceiveRev(chatMessage.getClientMsgId());
        ChatMessage localMessage = ChatMessageDBService.getInstance().getChatMessage(chatMessage.getClientMsgId());
        if (localMessage != null) {
            localMessage.setSent(Command.SEND_FAILED);
            localMessage.setResend(1);
            ChatMessageDBService.getInstance().update(localMessage);
            nofityMessageReceived(localMessage, true);
        }
        // For code 201 the server's message is stored as a new local row with a new clientMsgId.
        if (chatMessage.getCode() == 201) {
            //构建新的UI 显示
            chatMessage.setClientMsgId(ChatMessageUtil.nextClientMsgId());
            // The fresh clientMsgId above keeps this new row from sharing the id of the failed row
            // updated earlier; it is stored as sent by the current user at the current time.
            chatMessage.setCreateDate(System.currentTimeMillis());
            chatMessage.setOwnerId(BaseCommonUtil.getUid());
            chatMessage.setSent(Command.SEND_SUCCESS);
            ChatMessageDBService.getInstance().insert(chatMessage);
            nofityMessageReceived(chatMessage, true);

        }
    }

    /**
     * 接收REV Message,  notify CallBack
     */
    private void revProcess(ChatMessage chatMessage) {
        //处理后台的发送成功确保的消息
        ChatMessage localRevMessage = ChatMessageDBService.getInstance().getChatMessage(chatMessage.getClientMsgId());
        // REV confirms a message this client sent. The local row takes the server's id, time and
        // group, the group row is updated, and handlerProcessByReceiveRev is told the clientMsgId
        // was confirmed.
        if (localRevMessage != null) {
            localRevMessage.setSent(Command.SEND_SUCCESS);
            localRevMessage.setServerMsgId(chatMessage.getServerMsgId());
            localRevMessage.setCreateDate(chatMessage.getCreateDate());
            localRevMessage.setGroupId(chatMessage.getGroupId());
            localRevMessage.setChatGroup(chatMessage.getChatGroup());
            ChatMessageDBService.getInstance().update(localRevMessage);
            ChatGroupDBService.getInstance().update(localRevMessage, false, false);
            mServiceManager.handlerProcessByReceiveRev(localRevMessage.getClientMsgId());
        }

        //构建新的UI 显示
        nofityMessageReceived(chatMessage, true);
        // The REV itself is passed to the UI even when no local row matched. For a confirmed
        // DrugGuide message, a PROMPT text is inserted one millisecond after it, for example 1000
        // becomes 1001, and the group is updated and announced.
        if (localRevMessage != null && localRevMessage.getType().equals("DrugGuide")) {
            ChatMessage promptMessage = ChatMessageUtil.createChatMessage("PROMPT", localRevMessage.getGroupId());
            promptMessage.setSent(Command.SEND_SUCCESS);
            promptMessage.setCreateDate(localRevMessage.getCreateDate() + 1);
            promptMessage.setGroupId(localRevMessage.getGroupId());
            ((TextMessageBody) promptMessage.getBody()).setText("温馨提示：请患者完善相关检查后仔细查询阅读药物使用方法，适应症、禁忌症、药物不良反应后根据具体情况选择。");
            ChatMessageDBService.getInstance().insert(promptMessage);
            nofityMessageReceived(promptMessage, true);
            ChatGroup updateGroup = ChatGroupDBService.getInstance().update(promptMessage, false, false);
            mServiceManager.groupUpdateNotify(updateGroup);
        }
    }

    /**
     * Returns null before onCreate and after onDestroy.
     */
    public static PushService getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        JkysLog.e("IMTAG", "PushService onCreate");
        sInstance = this;
        JkysLog.d("service", "onCreate");
        sContext = this;
        // On reconnection to a network, a live socket gets its heartbeat restarted, a beat sent at
        // once and handlerProcessByReConnect(true); a dead socket gets connect(). The null check
        // covers the receiver firing before mServiceManager is assigned at the end of onCreate.
        mReceiver = new ConnectivityChangeReceiver(new ConnectivityChangeReceiver.ConnectivityChangeCallback() {
            @Override
            public void onNetworkConnected() {
                if (mServiceManager == null) {
                    mServiceManager = ServiceManager.getInstance();
                }
                if (mServiceManager == null) return;
                Log.e("IMTAG", "网络状态改变，触发IM connect");
                if (mServiceManager.isConnected) {
                    //socket连接上，重启beat
                    BeetTimer.getInstance().startBeet();
                    BeetTimer.getInstance().sendBeetMessage();
                    mServiceManager.handlerProcessByReConnect(true);

                } else {
                    //socket没有连接上的情况，看是否要继续重连socket
                    mServiceManager.connect();
                }
            }
        });
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the service.
        registerReceiver(mReceiver, intentFilter);
        if (sCallbackHandler == null) {
            sCallbackHandler = new CallbackHandler(Looper.getMainLooper());
        }
        // The listener is attached here; every onStartCommand branch uses mServiceManager, and
        // Android calls onCreate before onStartCommand.
        mServiceManager = ServiceManager.getNewInstance(this, msgListener);
        BeetTimer.getInstance();//初始化BEET

    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A system restart delivers a null intent; the service resets and connects without the
        // uid/token check that ACTION_CONNECT applies.
        if (intent == null) {
            //服务被系统重启时intent为null，重新连接
            mServiceManager.removeAllMessage();
            BeetTimer.getInstance().stopBeet();//停止心跳
            mServiceManager.connect();
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        if (ACTION_SECTION_UPDATE.equals(action)) {
            backgroundProcess(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                    // The extras are read on the io thread; isImmediatelyCallback defaults to
                    // false.
                    ChatGroup chatGroup = (ChatGroup) intent.getSerializableExtra("chatGroup");
                    boolean isImmediatelyCallback = intent.getBooleanExtra("isImmediatelyCallback", false);
                    mServiceManager.groupUpdateNotify(chatGroup, isImmediatelyCallback);
                    e.onNext(0);
                    e.onComplete();
                }
            });
        } else if (ACTION_LOGOUT.equals(action)) {
            // logout() sets isLogout before the socket is closed, so the resulting onDisconnect
            // does not reconnect.
            logout();
            mServiceManager.outConnect();
        } else if (ACTION_CONNECT.equals(action)) {
            //已登录才进行连接
            if (BaseCommonUtil.getUid() > 0 && !TextUtils.isEmpty(BaseCommonUtil.getToken())) {
                mServiceManager.connect();
            }
        } else if (ACTION_SEND.equals(action)) {
            backgroundProcess(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                    ChatMessage chatMessage = (ChatMessage) intent.getSerializableExtra("KEY_MSG");
                    mServiceManager.sendMsg(chatMessage);
                    e.onNext(0);
                    e.onComplete();
                }
            });
        } else if (ACTION_SEND_UPDATE_DB.equals(action)) {
            backgroundProcess(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                    ChatMessage chatMessage = (ChatMessage) intent.getSerializableExtra("KEY_MSG");
                    mServiceManager.sendMsgUpdateDB(chatMessage);
                    e.onNext(0);
                    e.onComplete();
                }
            });
        } else if (ACTION_SEND_LIST.equals(action)) {
            backgroundProcess(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                    // keyMsgList is read and nulled on an io thread; it is set to null even when
                    // it was already null.
                    if (keyMsgList != null) {
                        for (int i = 0; i < keyMsgList.size(); i++) {
                            mServiceManager.sendMsg(keyMsgList.get(i), false);
                        }
                    }
                    keyMsgList = null;
                    e.onNext(0);
                    e.onComplete();
                }
            });
        } else if (ACTION_KEEP_BEAT.equals(action)) {
            JkysLog.e("IMTAG", "action_keep_beat");
            LogController.insertLog("IMTAG-action_keep_beat");
            //保证进行beat-handler处理
            mServiceManager.lastConnectTime = 0;
            BeetTimer.getInstance().sendBeetMessage();
            mServiceManager.handlerProcessByReConnect(true);
        } else if (ACTION_GROUP_STATUS_ACK.equals(action)) {
            // A missing extra yields groupId 0, which is still acknowledged.
            long groupId = intent.getLongExtra("groupId", 0);
            JkysLog.e("IMTAG", "action_group_status_ack groupId=" + groupId);
            mServiceManager.sendGroupStatusAck(groupId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void logout() {
        isLogout = true;
        LogController.insertLog("IMTAG-logout-登出");
        mServiceManager.removeAllMessage();
        BeetTimer.getInstance().stopBeet();//停止心跳
    }

    /**
     * 将合并延时重置为1000ms
     */
    public void resetMergeMaxDelay() {
        // Counterpart of the 3000 ms delay set in loginSuccessProcess.
        mServiceManager.setMergeMaxDelay(1000);
    }

    /**
     * 刷新组及消息
     */
    private void nofityMessageReceived(final ChatMessage msg, boolean isImmUI) {
        mServiceManager.messageUpdateNotify(msg, isImmUI);
    }

    /**
     * 刷新组及消息
     */
    private void nofityMessageReceived(final ChatMessage msg) {
        // The one-argument overload always passes isImmUI as false.
        nofityMessageReceived(msg, false);
    }

    /**
     * 发送未读消息通知
     */
    private void sendNotify(ChatMessage msgData) {

        //判断当前时间是否在免打扰
        JkysLog.e("IMTAG", "sendNotify");
        // A null setting counts as do-not-disturb off.
        Boolean beDoNotDisturb = IMGlobal.getDonotDisturbOpen();
        if (beDoNotDisturb == null) {
            beDoNotDisturb = false;
        }
        // Shown only for groups other than curGroupId, and only when do-not-disturb is off or the
        // current time is outside its range; with it on and inside the range, nothing is shown.
        if (msgData.getGroupId() != curGroupId && (!beDoNotDisturb || !IMGlobal.isDonotDisturbRange())) {
            MessageNotifyManager.showMessageNotify(getApplicationContext(), msgData, mServiceManager);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        JkysLog.e("aidl", "onBind");
        // Returning null means the service cannot be bound; callers reach it through intents and
        // static members.
        return null;
    }


    /**
     * In this class status 0 is sent on login success and 1 on logout, always with what = 0.
     */
    private void notifyStatusChanged(int status, String message) {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.arg1 = status;
        msg.obj = message;
        JkysLog.d(TAG, "notifyStatusChanged : sCallbackHandler=" + sCallbackHandler);
        JkysLog.d(TAG, "notifyStatusChanged : msg=" + msg);
        sCallbackHandler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JkysLog.e("IMTAG", "PushService onDestroy");
        sInstance = null;
        unregisterReceiver(mReceiver);
    }

    /**
     * 处理收到的消息，返回是否发送ack
     */
    public boolean dealReceiveMsg(ChatMessage chatMessage) {

        // Every received message is stored as SEND_SUCCESS before ServiceManager handles it.
        chatMessage.setSent(Command.SEND_SUCCESS);
        int result = mServiceManager.dealReceiveMsg(chatMessage);
        // -1 means no notification and no ack; 0 allows a notification; any other value sends an
        // ack without a notification.
        if (result == -1) {
            //不通知，也不发送ack
            return false;
        }

        //医生端收到groupMessage不为1、messageFormat为1且不在当前会话的消息时不通知
        if (chatMessage.getGroupMessage() == 1 || chatMessage.getMessageFormat() != 1
                || IMGlobal.TYPE != IMGlobal.DOCTOR || curGroupId == chatMessage.getGroupId()) {
            // sendNotify applies its own curGroupId and do-not-disturb checks on top of this one.
            if (result == 0 && !BrandUtils.isDoNotNeedGetui()) {
                sendNotify(chatMessage);
            }
        }
        return true;
    }

}
