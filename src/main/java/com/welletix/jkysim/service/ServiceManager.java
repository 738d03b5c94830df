/*
 * Keeps one WebSocket link to the IM server and runs the timed work around it: connecting, login,
 * heartbeats, sending, acknowledging, and storing received messages. One static client is created
 * or replaced on each connect that passes its checks. An internal listener updates isConnected and
 * passes every event on to the listener given at construction. A Handler runs three kinds of
 * delayed job: a reconnect that is rescheduled whenever traffic goes out, a resend check keyed by
 * client message id, and flushes of cached message and group updates. Sent and received messages
 * are written through the database services, and the resulting updates are batched and posted to
 * PushService.sCallbackHandler.
 */
package com.welletix.jkysim.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welletix.action.OpenActionUtil;
import com.welletix.debuglog.DebugLogUtil;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.im.aidl.body.TextMessageBody;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.NetworkUtil;
import com.welletix.jkysim.Command;
import com.welletix.jkysim.IMController;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.android_websockets.WebSocketClient;
import com.welletix.jkysim.crypto.AESUtil;
import com.welletix.jkysim.db.ChatGroupDBService;
import com.welletix.jkysim.db.ChatMessageDBService;
import com.welletix.jkysim.util.ChatMessageUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyslog.model.LogInfo;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 长连接service
 */
public class ServiceManager {
    public static final long FAST_RECONNECT_DELAY = 10 * 1000;//快速重连间隔
    public static final long RECONNECT_DELAY = 60 * 1000;//正常重连间隔
    public static final long RECONNECT_INCRE_DELAY = 30 * 1000;//重连事件的递增间隔
    public static final long RECONNECT_MAX_DELAY = 10 * 60 * 1000;//最大重连间隔
    public static final int MAX_RESEND_COUNT = 0;//最多重发次数

    /**
     * Merge window for batching update callbacks. An update that arrives more than this many ms
     * after the last flush is flushed at once; an earlier one is cached and a check is scheduled
     * this far ahead.
     */
    public static final long MSG_CALLBACK_MERGE_MAX_DELAY = 1000;//设置的一个极大值 确保最后一条消息过了这么长时间也能被触发

    public static final long LOGIN_MSG_CALLBACK_MERGE_MAX_DELAY = 3000;//设置的一个极大值

    public static final long RESEND_DELAY = 10 * 1000;//重发间隔

    /**
     * When non-null, send AES-encrypts each outgoing JSON frame with this key; when null, frames
     * go out as plain text.
     */
    public static String AES_KEY;
    /**
     * Static, so every instance shares it. handlerProcessByReConnect sets it to 10 s or 60 s just
     * before it schedules a reconnect.
     */
    public static long reconnectDelay = RECONNECT_DELAY;//当前重连间隔
    /**
     * Wall-clock time of the last connect attempt that passed all checks. connect ignores requests
     * made within 10 s of it.
     */
    public long lastConnectTime;
    public boolean isConnecting = false;
    /**
     * Set true only in the wrapper's onConnect. It is cleared on disconnect, on error, when the
     * client is replaced, and in outConnect. send checks it before writing.
     */
    public boolean isConnected = false;
    /**
     * dealReceiveMsg compares incoming group ids with this. 0 is treated as no open group, so
     * unread counting is never suppressed for it.
     */
    public static long curGroupId;

    private long mergeMaxDelay = MSG_CALLBACK_MERGE_MAX_DELAY;
    /**
     * Static, so an instance made later by getNewInstance finds this client and replaces it on its
     * next connect.
     */
    private static WebSocketClient mWebSocketClient = null;
    private static final int WHAT_NEED_RECONNECT = 11;
    private static final int WHAT_NEED_RESEND = 12;
    private static final int WHAT_GROUP_CACHE_CHECK = 13;
    private static final int WHAT_MESSAGE_CACHE_CHECK = 14;
    private static ServiceManager sInstance = null;
    /**
     * Messages waiting for a server receipt, keyed by client message id. Entries leave through
     * handlerProcessByReceiveRev, through replacement in delayResendProcess, or through
     * removeAllMessage.
     */
    private HashMap<Long,ChatMessage> resendMap = new HashMap<>();
    private List<ChatMessage> cacheChatMessages = new ArrayList<ChatMessage>();//需要缓存的消息
    private List<ChatGroup> cacheChatGroups = new ArrayList<ChatGroup>();//需要缓存的会话
    /**
     * Stays 0 until the first call, which stamps the current time. So the first group update is
     * cached and scheduled rather than flushed, unless forced.
     */
    private long lastGroupCallbackTime;//上次回调的时间13 确保最后一条消息也能被触发
    private long lastMsgCallbackTime;//上次消息消息回调的时间14 确保最后一条消息也能被触发
    private static final String TAG = PushService.class.getSimpleName();
    private ChatMessageDBService chatMessageDBService;
    private ChatGroupDBService chatGroupDBService;

    /**
     * The wrapper listener keeps isConnected and the logs up to date, then hands each event to
     * msgListiner, which may be null. mUri is read from IMGlobal.imWsPath only here, so a later
     * change of that path takes effect only in a new instance.
     */
    public ServiceManager(Context context, WebSocketClient.Listener msgListiner) {
        this.context = context.getApplicationContext();
        mMsgListener = new WebSocketClient.Listener() {
            @Override
            public void onConnect() {
                isConnected = true;
                JkysLog.e("IMTAG", "socket已连接");
                LogController.insertLog("IMTAG-socket已连接");
                if (msgListiner != null) {
                    msgListiner.onConnect();
                }
            }
            @Override
            public void onMessage(String message) {
                LogInfo logInfo = new LogInfo();
                logInfo.setEventName("IMReceive-String");
                logInfo.setFeatureStr(message);
                LogController.insertLog(logInfo);

                if (msgListiner != null) {
                    msgListiner.onMessage(message);
                }
            }

            @Override
            public void onMessage(byte[] data) {
                try {
                    LogInfo logInfo = new LogInfo();
                    logInfo.setEventName("IMReceive-byte");
                    Map map = new HashMap();
                    // The bytes are decoded with the platform default charset only for the log
                    // entry; the delegate still receives the raw array.
                    map.put("json",new String(data));
                    GsonUtil.getCommonGson().toJson(map);
                    logInfo.setFeatureStr(GsonUtil.getCommonGson().toJson(map));
                    LogController.insertLog(logInfo);
                } catch (Exception e) {
                    LogInfo logInfo = new LogInfo();
                    logInfo.setEventName("IMReceive-byte:" + e);
                    LogController.insertLog(logInfo);
                    e.printStackTrace();
                }
                if (msgListiner != null) {
                    msgListiner.onMessage(data);
                }

            }

            @Override
            public void onDisconnect(int code, String reason) {
                isConnected = false;
                JkysLog.e("IMTAG", "socket已断开");
                if (msgListiner != null) {
                    msgListiner.onDisconnect(code, reason);
                }
            }

            @Override
            public void onError(Exception error) {
                isConnected = false;
                JkysLog.e("IMTAG", "socket抛出异常");

                try {
                    LogInfo logInfo = new LogInfo();
                    logInfo.setEventName("IMTAG");
                    Map map = new HashMap();
                    map.put("exception",error);
                    logInfo.setFeatureStr(GsonUtil.getCommonGson().toJson(map));
                    LogController.insertLog(logInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (msgListiner != null) {
                    msgListiner.onError(error);
                }
            }
        };
        mUri = IMGlobal.imWsPath;
        JkysLog.d(TAG, "ServiceManager connect: ");
        if(chatMessageDBService == null){
            chatMessageDBService = ChatMessageDBService.getInstance();
        }
        if(chatGroupDBService == null){
            chatGroupDBService = ChatGroupDBService.getInstance();
        }
    }

    /**
     * 登记待重发的消息并延时检查
     * */
    private void delayResendProcess(ChatMessage msg) {
        // Any earlier entry for the same id is removed first and the message is stored last, so
        // the map holds the newest object. Earlier checks already queued for this id are not
        // cancelled, and each one looks up whatever entry is current when it fires.
        resendMap.remove(msg.getClientMsgId());
        Message message = msgHandler.obtainMessage(WHAT_NEED_RESEND);
        message.obj = msg.getClientMsgId();
        msgHandler.sendMessageDelayed(message, RESEND_DELAY);
        resendMap.put(msg.getClientMsgId(),msg);
    }
    /**
     * 重连、重发及缓存回调的处理
     */
    Handler msgHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_NEED_RECONNECT:
                    // Before connecting, this clears the pending reconnect and resend jobs and the
                    // resend map and stops heartbeats, so no stale timer outlives the old socket.
                    removeAllMessage();
                    BeetTimer.getInstance().stopBeet();
                    JkysLog.e("IMTAG", "触发重连");
                    connect();
                    break;
                case WHAT_NEED_RESEND:
                    JkysLog.e("IMTAG", "WHAT_NEED_RESEND");
                    // obj is the boxed clientMsgId set in delayResendProcess. A missing entry
                    // means a receipt removed it or the map was cleared, and then nothing is
                    // resent.
                    long clientMsgId = (long) msg.obj;
                    ChatMessage chatMessage = resendMap.get(clientMsgId);
                    if (chatMessage != null) {
                        // A resend happens only while retryCount is below MAX_RESEND_COUNT. The
                        // count is raised first, and handlerProcessByReSendMsg registers the
                        // message again for another 10 s check.
                        if (chatMessage.getRetryCount() < MAX_RESEND_COUNT) {
                            chatMessage.setRetryCount(chatMessage.getRetryCount() + 1);
                            handlerProcessByReSendMsg(chatMessage);
                            chatMessage.setSent(Command.SENDING);
                            send(GsonUtil.getGson().toJson(chatMessage));
                        }
                    }
                    break;
                case WHAT_GROUP_CACHE_CHECK:
                    JkysLog.e("IMTAG", "WHAT_GROUP_CACHE_CHECK");
                    // Passing null adds nothing. The cache is flushed if the window has passed,
                    // and while items remain another check is queued, so the cache empties.
                    // Example with mergeMaxDelay 1000: last flush at t=0, update at t=400, check
                    // at t=1400, and 1400 > 1000, so it flushes.
                    groupUpdateNotify(null);
                    if (cacheChatGroups.size() > 0) {
                        msgHandler.sendEmptyMessageDelayed(WHAT_GROUP_CACHE_CHECK, mergeMaxDelay);
                    }
                    break;
                case WHAT_MESSAGE_CACHE_CHECK:
                    JkysLog.e("IMTAG", "WHAT_MESSAGE_CACHE_CHECK");
                    messageUpdateNotify(null);
                    if (cacheChatMessages.size() > 0) {
                        msgHandler.sendEmptyMessageDelayed(WHAT_MESSAGE_CACHE_CHECK, mergeMaxDelay);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private Context context;

    private String mUri;

    private WebSocketClient.Listener mMsgListener;

    /**
     * 创建Service实例
     */
    public static ServiceManager getNewInstance(Context context, WebSocketClient.Listener listner) {
        // Replaces the static instance on every call. getInstance returns null before the first
        // call and after reset.
        sInstance = new ServiceManager(context, listner);
        return sInstance;
    }

    public static ServiceManager getInstance() {
        return sInstance;
    }

    public static void reset() {
        sInstance = null;
    }

    public static WebSocketClient getWebSocketClient() {
        return mWebSocketClient;
    }

    /**
     * 开始连接：距上次发起连接不足10秒时不重复发起
     */
    public void connect() {
        // A request is dropped when the network is down, when another attempt started under 10 s
        // ago, or when the uid is negative.
        if (!NetworkUtil.isNetworkAvailable()) {
            JkysLog.e("IMTAG", "网络不可用，不需要尝试建立连接");
            LogController.insertLog("IMTAG-网络不可用，不需要尝试建立连接");
            return;
        }
        JkysLog.e("IMTAG", "请求建立连接");
        long currentTimeMillis = System.currentTimeMillis();
        // Example: on the first call lastConnectTime is 0, so the gap is huge and the request goes
        // ahead. A call 5 s after an attempt returns here. If the clock has moved back so that now
        // <= lastConnectTime, the request also goes ahead.
        if (currentTimeMillis > lastConnectTime && currentTimeMillis - lastConnectTime < FAST_RECONNECT_DELAY) {
            return;
        }
        if(BaseCommonUtil.getUid()<0){
            return;
        }
        if (this.context != null && !NetworkUtil.isNetworkAvailable()) {
            return;
        }
        // The time is stamped only after every check has passed, so a rejected request does not
        // move the 10 s window.
        lastConnectTime = currentTimeMillis;
        JkysLog.e("IMTAG", "真正开始建立连接");
        if (mUri == null) {
            JkysLog.e("servic", "数据库没有存入IP地址");
        }else{
            DebugLogUtil.writeLog(IMGlobal.context,DebugLogUtil.getCurTime()+":准备建立连接");
            URI mUriObject = URI.create(mUri);
            // The old client is detached from its listener before it is disconnected, then
            // replaced with a new client bound to mMsgListener.
            if (mWebSocketClient != null) {
                synchronized (mWebSocketClient){
                    mWebSocketClient.setListener(null);
                    mWebSocketClient.disconnect();
                    mWebSocketClient = null;
                    isConnected = false;
                    mWebSocketClient = new WebSocketClient(mUriObject, mMsgListener);
                }

            } else {
                mWebSocketClient = new WebSocketClient(mUriObject, mMsgListener);
            }
            mWebSocketClient.setListener(mMsgListener);
            mWebSocketClient.connect();
        }
    }

    /**
     * 本方法应该在确认连接成功之后调用
     */
    public void login() {
        // The login frame carries the uid and the token. Logs get only the copy with the token
        // masked, while the unmasked json is sent. A 10 s reconnect is armed before sending and
        // fires unless something cancels or re-arms it first.
        ChatMessage loginMessage = ChatMessageUtil.createBaseMessage();
        loginMessage.setType("Login");
        loginMessage.setOwnerId(BaseCommonUtil.getUid());
        loginMessage.setToken(BaseCommonUtil.getToken());
        String json = GsonUtil.getGson().toJson(loginMessage);
        String logJson = hideToken(json);
        JkysLog.e("IMTAG", "onConnect :send login json=" + logJson);
        JkysLog.i(TAG, "onConnect :send json=" + logJson);
        LogInfo logInfo = new LogInfo();
        logInfo.setEventName("IMTAG-onConnect :send login json=");
        Map map = new HashMap();
        logInfo.setFeatureStr(logJson);
        LogController.insertLog(logInfo);
        handlerProcessByReConnect(true);
        send(json);
    }

    /**
     * 日志中隐去登录token
     */
    private static String hideToken(String json) {
        // Replaces every occurrence of the current token with ***. A null json or an empty token
        // returns the input unchanged.
        String token = BaseCommonUtil.getToken();
        if (json == null || TextUtils.isEmpty(token)) {
            return json;
        }
        return json.replace(token, "***");
    }

    public void sendMsg(ChatMessage chatMessage){
        sendMsg(chatMessage,false);
    }

    /**
     * 发消息给服务端
     *
     * @param json
     */
    public void send(String json) {
        JkysLog.e("IMTAG", "发送消息=" + hideToken(json));
        // When not connected, the frame is not queued. Pending reconnect and resend jobs and the
        // resend map are cleared, heartbeats stop, and connect is requested, so this frame is
        // lost.
        if (!isConnected) {
            removeAllMessage();
            BeetTimer.getInstance().stopBeet();
            JkysLog.e("IMTAG", "socket已经断开,无法发送消息 需要重连");
            LogController.insertLog("IMTAG-socket已经断开,无法发送消息 需要重连");
            //连接
            connect();
        } else {
            JkysLog.i(TAG, "send: msgJson=" + hideToken(json));
            // Encryption runs after the log line, so logs show the plaintext with the token
            // masked.
            if(AES_KEY != null){
                json = AESUtil.EncryptIM(json, AES_KEY);
            }
            mWebSocketClient.send(json);
        }
    }

    /**
     * 发送ACK
     */
    public void sendAck(ChatMessage chatMessage) {
        // The ACK echoes the server message id and the create date of the received message, plus
        // the uid and token. Like every frame it goes through send, so it is dropped while
        // disconnected.
        ChatMessage ack = new ChatMessage();
        ack.setVersion("2.0");
        ack.setType("ACK");
        ack.setServerMsgId(chatMessage.getServerMsgId());
        ack.setCreateDate(chatMessage.getCreateDate());
        ack.setOwnerId(BaseCommonUtil.getUid());
        ack.setToken(BaseCommonUtil.getToken());
        ack.setTimestamp(System.currentTimeMillis());
        send(GsonUtil.getGson().toJson(ack));
    }

    /**
     * 发送当前聊天界面的状态
     */
    public void sendGroupStatusAck(long groupId) {
        // Unlike sendAck, createDate comes from the clock here and not from a received message.
        // The group id names the conversation being reported.
        ChatMessage ack = new ChatMessage();
        ack.setVersion("2.0");
        ack.setType("GroupStatus");
        ack.setGroupId(groupId);
        ack.setCreateDate(System.currentTimeMillis());
        ack.setOwnerId(BaseCommonUtil.getUid());
        ack.setToken(BaseCommonUtil.getToken());
        ack.setTimestamp(System.currentTimeMillis());
        send(GsonUtil.getGson().toJson(ack));
    }

    /**
     * 心跳
     */
    public void keepBeat() {
        // The heartbeat carries only version, type and uid, with no token. Each beat re-arms the
        // 10 s fast reconnect.
        ChatMessage beet = new ChatMessage();
        beet.setVersion("2.0");
        beet.setType("LoginKeep");
        beet.setOwnerId(BaseCommonUtil.getUid());
        String beetStr = GsonUtil.getGson().toJson(beet);
        JkysLog.e("IMTAG5","keepBeat heartbeatJson="+beetStr);
        LogInfo logInfo = new LogInfo();
        logInfo.setFeatureStr(beetStr);
        logInfo.setEventName("IMTAG-");
        LogController.insertLog(logInfo);
        handlerProcessByReConnect(true);
        send(beetStr);
    }

    public void messageUpdateNotify(ChatMessage message) {
        messageUpdateNotify(message, false);
    }

    /**
     * 更新具体消息的通知
     */
    public void messageUpdateNotify(ChatMessage chatMessage, boolean force) {
        JkysLog.e("IMTAG", "messageUpdateNotify chatMessage=" + chatMessage + " mergeMaxDelay=" + mergeMaxDelay);
        // The message is cached first, so a flush in this same call includes it.
        if (chatMessage != null) {
            cacheChatMessages.add(chatMessage);
        }
        long currentTime = System.currentTimeMillis();
        if (lastMsgCallbackTime == 0) {
            lastMsgCallbackTime = currentTime;
        }
        // Example with mergeMaxDelay 1000: last flush at t=0 and a call at t=1200 gives 1200 >
        // 1000, so it flushes now. A call at t=300 only caches the message and schedules a check.
        long dalayTime = currentTime - lastMsgCallbackTime;
        if (dalayTime > mergeMaxDelay || force) {
            JkysLog.e("IMTAG_notify", "messageUpdateNotify 触发缓存回调 size=" + cacheChatMessages.size());
            if (cacheChatMessages.size() > 0) {
                Message message = Message.obtain();
                message.what = 1;
                // A copy is posted because the cache is cleared right after. The receiver gets
                // what 1, arg1 1 and the list.
                List<ChatMessage> chatMessages = new ArrayList<ChatMessage>(cacheChatMessages);
                message.obj = chatMessages;
                message.arg1 = 1;
                PushService.sCallbackHandler.sendMessage(message);
            }
            // The window restarts even when the cache was empty and nothing was posted.
            lastMsgCallbackTime = currentTime;
            cacheChatMessages.clear();
            msgHandler.removeMessages(WHAT_MESSAGE_CACHE_CHECK);
        } else {
            // hasMessages keeps at most one check queued from this path, so bursts of updates do
            // not stack checks.
            if (cacheChatMessages.size() > 0 && !msgHandler.hasMessages(WHAT_MESSAGE_CACHE_CHECK)) {
                msgHandler.sendEmptyMessageDelayed(WHAT_MESSAGE_CACHE_CHECK, mergeMaxDelay);
            }
        }
    }
    /**
     * 更新消息的会话
     */
    public void groupUpdateNotify(ChatGroup chatGroup) {
        groupUpdateNotify(chatGroup, false);
    }
    /**
     * Batches the same way as messageUpdateNotify, but with its own timestamp, cache and check
     * code. It posts what 2 with no arg1.
     */
    public void groupUpdateNotify(ChatGroup chatGroup, boolean force) {
        if(chatGroup!=null){
            cacheChatGroups.add(chatGroup);
        }
        long currentTime = System.currentTimeMillis();
        if(lastGroupCallbackTime == 0){
            lastGroupCallbackTime = currentTime;
        }
        if(currentTime - lastGroupCallbackTime > mergeMaxDelay || force){
            JkysLog.e("IMTAG_notify", "groupUpdateNotify 触发缓存回调");
            if(cacheChatGroups.size()>0){
                Message message = Message.obtain();
                message.obj = new ArrayList<>(cacheChatGroups);
                message.what = 2;
                PushService.sCallbackHandler.sendMessage(message);
            }
            cacheChatGroups.clear();
            lastGroupCallbackTime = currentTime;
            msgHandler.removeMessages(WHAT_GROUP_CACHE_CHECK);
        }else{
            if(cacheChatGroups.size()>0 && !msgHandler.hasMessages(WHAT_GROUP_CACHE_CHECK)){
                msgHandler.sendEmptyMessageDelayed(WHAT_GROUP_CACHE_CHECK,mergeMaxDelay);
            }
        }
    }

    /**
     * Resets retryCount, registers the message for a 10 s resend check, re-arms the heartbeat, and
     * schedules a reconnect: 10 s when normalDelay is false, 60 s when it is true.
     */
    public void handlerProcessBySendMsg(ChatMessage chatMessage,boolean normalDelay) {
        chatMessage.setRetryCount(0);
        delayResendProcess(chatMessage);
        handlerProcessByBeet();
        if (!normalDelay) {
            handlerProcessByReConnect(true);
        } else {
            handlerProcessByReConnect(false);
        }
    }

    /**
     * Unlike handlerProcessBySendMsg, this keeps the current retryCount and always uses the 60 s
     * reconnect.
     */
    public void handlerProcessByReSendMsg(ChatMessage chatMessage) {
        delayResendProcess(chatMessage);
        handlerProcessByBeet();
        handlerProcessByReConnect(false);
    }

    public void handlerProcessByReceiveRev(long clientMsgId) {
        // After removal, the pending resend check for this id finds nothing. An id that is not in
        // the map changes nothing.
        resendMap.remove(clientMsgId);
    }

    public void handlerProcessByReConnect(boolean isFast) {
        // Any pending reconnect is cancelled first, so only the latest schedule stands and each
        // call pushes the reconnect further out.
        removeMessagesReConnect();
        if (!isFast) {
            ServiceManager.reconnectDelay = ServiceManager.RECONNECT_DELAY;
            LogController.insertLog("IMTAG-发送重连消息 + RECONNECT_DELAY");
        } else {
            ServiceManager.reconnectDelay = ServiceManager.FAST_RECONNECT_DELAY;
            LogController.insertLog("IMTAG-发送重连消息 + FAST_RECONNECT_DELAY");
        }
        JkysLog.e("IMTAG", "发送重连消息");
        Message msg = msgHandler.obtainMessage(WHAT_NEED_RECONNECT);
        msgHandler.sendMessageDelayed(msg, reconnectDelay);
    }

    public void handlerProcessByBeet() {
        BeetTimer.getInstance().sendDelayBeetMessage();
    }

    public void removeMessagesReConnect() {
        if (msgHandler.hasMessages(WHAT_NEED_RECONNECT)) {
            msgHandler.removeMessages(WHAT_NEED_RECONNECT);
        }
    }

    public void removeAllMessage() {
        // The two cache-check codes are left alone, so batched update flushes still run after
        // this.
        msgHandler.removeMessages(WHAT_NEED_RECONNECT);
        msgHandler.removeMessages(WHAT_NEED_RESEND);
        resendMap.clear();
    }

    public void saveNotificationId(int notificationId) {
        // IDs build up in one semicolon-separated string: saving 5 then 7 stores 5;7. A repeated
        // id is appended again.
        String nids = OpenActionUtil.find(IMGlobal.NOTIFICATION_ID);
        if (TextUtils.isEmpty(nids)) {
            OpenActionUtil.put(IMGlobal.NOTIFICATION_ID, "" + notificationId);
        } else {
            OpenActionUtil.put(IMGlobal.NOTIFICATION_ID, nids + ";" + notificationId);
        }
    }

    /**
     * 退出时断开socket
     */
    public void outConnect() {
        JkysLog.e("IMTAG", "logout!!!!!!!!!!!");
        LogController.insertLog("IMTAG-logout!!!!!!!!!!!");
        // This leaves no client and no pending reconnect or resend job. A later connect call, or a
        // send that finds isConnected false, connects again.
        removeAllMessage();
        BeetTimer.getInstance().stopBeet();
        if(mWebSocketClient != null){
            mWebSocketClient.setListener(null);
            mWebSocketClient.disconnect();
            mWebSocketClient = null;
        }
        isConnected = false;

    }

    public void setListener(WebSocketClient.Listener listener) {
        // A null listener, or no current client, is ignored. The given listener takes the place of
        // the internal wrapper on the current client, so the wrapper's isConnected updates and
        // logging stop for that client.
        if (mWebSocketClient != null) {
            if (listener != null) {
                mWebSocketClient.setListener(listener);
            }
        }
    }

    /**
     * 更新单个会话
     *
     * @param chatMessage 需要更新的会话
     */
    public ChatGroup updateChatGroup(ChatMessage chatMessage) {
        return updateChatGroup(chatMessage, false, false);
    }

    public void sendMsgUpdateDB(ChatMessage chatMessage) {
        // Stored with false. -1 stops here. 0 or 1 updates the group without raising the unread
        // count and queues a group notify. Any other code stores the message only.
        int insertRet = chatMessageDBService.insertOrUpdate(chatMessage,false);
        if(insertRet == -1){
            return;
        }
        if(insertRet == 0 || insertRet == 1){
            ChatGroup chatGroup = ChatGroupDBService.getInstance().update(chatMessage, false, false);
            groupUpdateNotify(chatGroup);
        }
    }

    public void setMergeMaxDelay(long mergeMaxDelay) {
        this.mergeMaxDelay = mergeMaxDelay;
    }

    public ChatGroup updateChatGroup(ChatMessage chatMessage, boolean unreadInc, boolean isDyn) {
        return chatGroupDBService.update(chatMessage, unreadInc, isDyn);
    }

    public ChatGroup getChatGroup(long groupId) {
        return chatGroupDBService.getChatGroupByGroupId(groupId);
    }

    /**
     * 发送消息时处理逻辑
     * */
    public void sendMsg(ChatMessage chatMessage, boolean normalDelay) {
        // The message is marked SENDING before the database write, so the stored row shows it in
        // flight. If send then finds the socket down, its removeAllMessage clears the resend entry
        // and the reconnect that were just scheduled.
        chatMessage.setSent(Command.SENDING);
        sendMsgUpdateDB(chatMessage);

        handlerProcessBySendMsg(chatMessage,normalDelay);

        chatMessage.setRetryCount(0);
        send(GsonUtil.getGson().toJson(chatMessage));
    }

    public int dealReceiveMsg(ChatMessage chatMessage) {
        JkysLog.e("IMTAG", "dealReceiveMsg 插入返回消息:---item="+chatMessage );
        // Stored with true. -1 returns at once and nothing is notified.
        int insertRet = chatMessageDBService.insertOrUpdate(chatMessage, true);
        if(insertRet == -1){
            return insertRet;
        }
        /**
         * 医生端非当前会话的单聊消息只入库，不更新会话
         * */
        if(IMGlobal.TYPE == IMGlobal.DOCTOR && chatMessage.getGroupMessage() !=1&& chatMessage.getMessageFormat() == 1){
            if( ServiceManager.curGroupId != chatMessage.getGroupId()){
                return insertRet;
            }
        }

        // unreadInc stays true unless the open group (nonzero curGroupId) matches and the app is in
        // the foreground. Codes 1 and 2 force it false.
        boolean unreadInc = true;
        if (ServiceManager.curGroupId != 0 && ServiceManager.curGroupId == chatMessage.getGroupId()) {
            unreadInc = false;
        }

        if(!BaseCommonUtil.isAppOnForeground){
            unreadInc = true;
        }
        if (insertRet == 1 || insertRet == 2) {
            unreadInc = false;
        }
        ChatGroup chatGroup = null;
        // Trace by code: 0 updates the group with the computed unreadInc, notifies the message,
        // then notifies the group and maybe the badge. 1 updates the group without an unread
        // increase and notifies the message, but gets no group notify. 2, or any other code, is
        // storage only.
        if (insertRet == 0 || insertRet == 1) {
            JkysLog.e("IMTAG5", "dealReceiveMsg 更新session表:---unreadInc=" + unreadInc);
            chatGroup = updateChatGroup(chatMessage, unreadInc, true);
        }
        boolean needNotityGroyp = false;
        if (insertRet == 0 || insertRet == 1) {
            messageUpdateNotify(chatMessage);
        }
        //提示信息比真实信息晚1毫秒
        if (insertRet == 0 && chatMessage.getType().equals("DrugGuide")) {
            // The prompt is stored as already sent. Its group update replaces chatGroup, so the
            // group notify and the badge below use the group state from after the prompt.
            ChatMessage prompt = ChatMessageUtil.createChatMessage("PROMPT", chatMessage.getGroupId());
            prompt.setSent(Command.SEND_SUCCESS);
            prompt.setCreateDate(chatMessage.getCreateDate() + 1);
            prompt.setGroupId(chatMessage.getGroupId());
            String text = "温馨提示：请患者完善相关检查后仔细查询阅读药物使用方法，适应症、禁忌症、药物不良反应后根据具体情况选择。";
            ((TextMessageBody) prompt.getBody()).setText(text);
            chatMessageDBService.insert(prompt);
            messageUpdateNotify(prompt);
            chatGroup = updateChatGroup(prompt, false, false);
            needNotityGroyp = true;
        }
        // The group notify and badge update run for a new message, or when a prompt was added. The
        // badge only changes when unreadInc is true.
        if (insertRet == 0 || needNotityGroyp) {
            groupUpdateNotify(chatGroup);
            //更新角标
            if (unreadInc) {
                // The badge listener is used with no null check, so it must be registered before
                // messages arrive.
                IMController.getInstance().getUpdateUnreadListener()
                        .updateAppMsgCountByReceiveMsg(IMGlobal.context,chatGroup);
            }
        }
        return insertRet;
    }

}
