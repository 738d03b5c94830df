/*
 * Receives Getui push callbacks and turns pass-through payloads into app actions.
 * onReceiveMessageData acknowledges each message and hands its text to msgHandle on an RxJava io
 * thread. msgHandle parses the JSON. It either rebroadcasts an in-app alert and stops, or it
 * stores report payloads in RedPointDBService and then passes IM messages to IMActionUtil or posts
 * a background notification whose tap goes through ClickReceiver. After that it sends app-package
 * broadcasts and EventBus events and appends the text to the shared payloadData log. The other
 * callbacks log, store the client id, or decode command results.
 */
package com.ixrelor.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.daltevik.wentang.R;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.welletix.action.IMActionUtil;
import com.welletix.action.OpenActionUtil;
import com.welletix.area_patient.entity.ReportReceiverData;
import com.welletix.event.RedUpdateEvent;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.NotificationUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkyscommon.AppMsgCountUtil;
import com.welletix.jkysim.util.ChatMessageUtil;
import com.welletix.jkysim.util.GroupUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.model.PushData;
import com.welletix.tools.IntentUtil;
import com.dorsafen.event.HealthGuideEvent;
import com.dorsafen.event.MsgEvent;
import com.ixrelor.base.LoginUtil;
import com.ixrelor.database.RedPointDBService;
import com.ixrelor.receiver.ClickReceiver;
import com.ixrelor.util.GetuiPushUtil;
import com.ixrelor.util.PatientConst;
import com.torvelia.StartupPageActivity;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe：个推透传
 */
public class PatientIntentService extends GTIntentService {

    private static final String TAG = "PatientIntentService";
    /**
     * Suffix counter for the fixed test payload string, guarded by the class lock because handling
     * runs on io threads.
     */
    private static int cnt = 0;

    /**
     * Reusable broadcast intents, each restricted by setPackage to the app's own package.
     * msgHandle sends intentBroadcast and intentHealthGuideBroadcast as they are, and copies
     * pushMsgBroadcast before adding the alert extra.
     */
    private Intent intentBroadcast = new Intent(
            "cn.daltevik.wentang.msgCenter.broadcast").setPackage(
            PatientConst.PACKAGE_NAME);
    private Intent intentHealthGuideBroadcast = new Intent(
            "cn.daltevik.wentang.healthguide.broadcast").setPackage(
            PatientConst.PACKAGE_NAME);
    private Intent socialLatestDynamicBroadcast = new Intent(
            "cn.daltevik.wentang.social.latest.dynamic").setPackage(
            PatientConst.PACKAGE_NAME);
    private Intent socialUnreadMessageBroadcast = new Intent(
            "cn.daltevik.wentang.social.unread.message").setPackage(
            PatientConst.PACKAGE_NAME);
    private Intent pushMsgBroadcast = new Intent(
            "cn.daltevik.wentang.pushdata").setPackage(
            PatientConst.PACKAGE_NAME);
    public static final Gson GSON = new Gson();
    /**
     * Static running log of handled payload texts, one per line, shared by every service instance
     * and thread. Writers lock on the builder itself.
     */
    public static StringBuilder payloadData = new StringBuilder();

    /**
     * Logs the fields of a feedback command result; onReceiveCommandResult calls it for action
     * 10006.
     */
    private void feedbackResult(FeedbackCmdMessage cmdMessage) {
        String appid = cmdMessage.getAppid();
        String taskid = cmdMessage.getTaskId();
        String actionid = cmdMessage.getActionId();
        String result = cmdMessage.getResult();
        long timestamp = cmdMessage.getTimeStamp();
        String cid = cmdMessage.getClientId();

        JkysLog.e(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = "
                + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    /**
     * Maps a set-tag result code to a readable message for the log. Integer.valueOf throws
     * NumberFormatException on a non-numeric code. A numeric code with no case, such as 20007,
     * keeps the default unknown-error text.
     */
    private void setTagResult(SetTagCmdMessage cmdMessage) {
        String sn = cmdMessage.getSn();
        String code = cmdMessage.getCode();

        String msg = "设置标签失败, 未知异常";
        switch (Integer.valueOf(code)) {
            case 0:
                msg = "设置标签成功";
                break;

            case 20001:
                msg = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                msg = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                msg = "设置标签失败, 标签重复";
                break;

            case 20004:
                msg = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                msg = "设置标签失败, 未知异常";
                break;

            case 20006:
                msg = "设置标签失败, tag 为空";
                break;

            case 20008:
                msg = "还未登陆成功";
                break;

            case 20009:
                msg = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                msg = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        JkysLog.e(TAG, "settag result sn = " + sn + ", code = "
                + code + ", text = " + msg);
    }


    @Override
    public void onReceiveServicePid(Context context, int pid) {
        JkysLog.e(TAG, "onReceiveServicePid -> " + pid);
    }

    /**
     * Work moves onto an io scheduler thread. The sendFeedbackMessage receipt with action id 90001
     * goes out before the payload is read, so it is sent whatever the payload holds.
     */
    @Override
    public void onReceiveMessageData(final Context context, final GTTransmitMessage msg) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                String appid = msg.getAppid();
                String taskid = msg.getTaskId();
                String messageid = msg.getMessageId();
                byte[] payload = msg.getPayload();
                String pkg = msg.getPkgName();
                String cid = msg.getClientId();

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                JkysLog.e(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

                JkysLog.e(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = "
                        + pkg + "\ncid = " + cid);

                // A null payload is only logged. Otherwise the bytes are decoded with the platform
                // default charset, which is UTF-8 on Android.
                if (payload == null) {
                    JkysLog.e(TAG, "receiver payload = null");
                } else {
                    String data = new String(payload);
                    JkysLog.e(TAG, "receiver payload = " + data);
                    // Only the fixed test string gets a sequence suffix: the first copy becomes
                    // text-0, the next text-1, and so on.
                    if (data.equals("收到一条透传测试消息")) {
                        synchronized (PatientIntentService.class) {
                            data = data + "-" + cnt;
                            cnt++;
                        }
                    }
                    msgHandle(context, data);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe();
    }

    /**
     * Routes one payload. The text must be a JSON object; any exception not caught by an inner
     * handler lands in the outer catch, which reports it through Bugly's postCatchedException and
     * skips the rest.
     */
    private void msgHandle(final Context context, final String data) {


        try {
            JkysLog.e(TAG, "msgHandle -> "+"data = " + data);
            JSONObject json = new JSONObject(data);
            JSONObject dataJson = json.optJSONObject("data");
            // An alert is recognised by data.data.insideShow equal to alert. The raw text is
            // rebroadcast under PUSH_DATA, and the return skips parsing, the closing broadcasts
            // and the payloadData append.
            if(dataJson != null){
                JSONObject insideShowJson = dataJson.optJSONObject("data");
                if(insideShowJson != null){
                    String insideShow = insideShowJson.optString("insideShow");
                    if("alert".equals(insideShow)){
                        Intent alertIntent = new Intent(pushMsgBroadcast);
                        alertIntent.putExtra("PUSH_DATA", data);
                        sendBroadcast(alertIntent);
                        return;
                    }
                }
            }
            // getJSONObject and the int cast demand a data object whose type holds an Integer.
            // Otherwise an exception is thrown here and the outer catch ends handling.
            dataJson =  json.getJSONObject("data");
            int type = (int) dataJson.get("type");
            JkysLog.e(TAG, "" + "default");
            PushData pushData = null;
            try{
                // If Gson rejects the text, pushData stays null. The routing block below then
                // fails at its first pushData.getData() inside its own catch, and the closing
                // broadcasts and payloadData append still run.
                pushData = GSON.fromJson(data, new TypeToken<PushData>(){}.getType());
            }catch (JsonSyntaxException e){
                e.printStackTrace();
            }
            final String text = data;
            ReportReceiverData reportReceiverData = null;
            try{
                // Any text containing the word report is treated as a report: it is saved through
                // RedPointDBService and a HealthGuideEvent is posted. A non-null
                // reportReceiverData later picks the health-guide broadcast instead of the
                // message-center one.
                if(text!=null && text.contains("report")) {
                    reportReceiverData = new ReportReceiverData(pushData);
                    RedPointDBService.getInstance(context).put(reportReceiverData);
                    EventBus.getDefault().post(new HealthGuideEvent());
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            try {
                String msgType = "";
                // msgType defaults to empty, so a missing or empty msgType takes the
                // ordinary-notification branch.
                if (pushData.getData() != null && !TextUtils.isEmpty(pushData.getData().getMsgType())) {
                    msgType = pushData.getData().getMsgType();
                }
                if (msgType.equals("im")) {      //IM私信
                    JkysLog.e(TAG, "im消息");
                    LogController.insertLog("event-receive-im");
                    try {
                        long uid = BaseCommonUtil.getUid();
                        // A uid of 0 or -1000 triggers setLoginInfo and a re-read. The message is
                        // dropped only if the uid is still -1000 afterwards, so a uid that stays 0
                        // is still dispatched.
                        if (uid == 0 || uid == -1000) {
                            LoginUtil.setLoginInfo();
                            uid = BaseCommonUtil.getUid();
                        }
                        JkysLog.e("IMTAG", "IM消息 uid=" + uid);
                        // The IM message is data.data. Its type string and groupMessage value
                        // choose the body class, and the text is parsed as a ChatMessage
                        // parameterised with that class. A missing type returns from msgHandle,
                        // which skips the closing broadcasts and the payloadData append.
                        final JSONObject messageJson = dataJson.getJSONObject("data");
                        String messageStr = messageJson.toString();
                        JkysLog.e("IMTAG", "PushReceiver msgItemDataJson=" + messageStr);
                        String type2 = null;
                        try {
                            type2 = messageJson.getString("type");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (type2 == null) {
                            return;
                        }
                        Class clazz = ChatMessageUtil.getBodyClass(type2, messageJson.getInt("groupMessage"));
                        TypeToken typeToken = TypeToken.getParameterized(ChatMessage.class, clazz);
                        ChatMessage msg = GsonUtil.getGson().fromJson(messageStr, typeToken.getType());
                        if (uid != -1000) {
                            IMActionUtil.dealReceiveMsg(context, msg);
                        } else {
                            JkysLog.e(TAG, "im消息,未登录,丢弃");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // For an ordinary push, a MsgEvent is posted at once, and a system
                    // notification is built only while the app is in the background. The system
                    // group update and the RedUpdateEvent happen either way.
                    JkysLog.e(TAG, "普通推送消息 isAppOnForeground=" + BaseCommonUtil.isAppOnForeground);
                    EventBus.getDefault().post(new MsgEvent());
                    LogController.insertLog("event-receive-notification-" + pushData.getData().getPushId());
                    JkysLog.e(TAG, "普通推送消息 isAppOnForeground 0");
                    if (!BaseCommonUtil.isAppOnForeground) {
                        JkysLog.e(TAG, "普通推送消息 send2Notification");
                        // send2Notification drops intents with no component. One example is the
                        // bare Intent that getIntent returns for a target type other than 0, 1 or
                        // 2.
                        Intent it = getIntent(context, pushData, data);
                        send2Notification(context, pushData, it);
                    }
                    GroupUtil.updateSystemGroupByReceiveMsg(pushData.getData().getContent());
                    RedUpdateEvent redUpdateEvent = new RedUpdateEvent();
                    EventBus.getDefault().post((redUpdateEvent));
                }
                // Background arrivals get this extra log event whatever the message type, as long
                // as routing above did not throw first.
                if (!BaseCommonUtil.isAppOnForeground) {
                    LogController.insertLog("event-receive-notification-background");
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            // Report payloads refresh the health guide by broadcast. All other payloads refresh
            // the message center by broadcast and also by MsgEvent.
            if(text!=null){
                if(reportReceiverData !=null){
                    Intent intent = intentHealthGuideBroadcast;
                    context.sendBroadcast(intent);
                }else{
                    Intent intent = intentBroadcast;
                    context.sendBroadcast(intent);
                    try{
                        //消息中心刷新通过事件分发
                        MsgEvent msgEvent = new MsgEvent();
                        EventBus.getDefault().post((msgEvent));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // The lock is needed because several io-thread handlers may append to the shared
            // builder at once.
            synchronized (payloadData) {
                payloadData.append(text);
                payloadData.append("\n");
            }
        }catch (Exception e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }

    }

    /**
     * The counter is pre-incremented per notification, so the first id used is 2 and each later
     * one is one higher.
     */
    private static int notificationId = 1;

    /**
     * 将信息发送到通知栏
     *
     * @param context 上下文
     * @param intent  跳转意图
     */
    public static void send2Notification(Context context, PushData pushData, Intent intent) {

        JkysLog.e(TAG, "普通推送消息 send2Notification=");
        // Only intents with a target component are posted. The real intent travels as an extra on
        // an explicit ClickReceiver intent, so a tap is logged and routed there.
        if (intent == null || intent.getClass() == null || intent.getComponent() == null) {
            return;
        }
        long dateTime = System.currentTimeMillis();
        String tickerText = pushData.getData().getContent();
        Intent jumpIntent = new Intent(context, ClickReceiver.class);
        jumpIntent.putExtra("realIntent", intent);
        jumpIntent.putExtra("pushData", pushData);
        jumpIntent.setAction("com.ixrelor.receiver.ClickReceiver");

        NotificationUtil.sendNotify(context, ++notificationId, "掌上糖医", tickerText,
                "掌上糖医", R.drawable.notify_icon, jumpIntent);
        // The other-message count is set to 1 here, not increased.
        AppMsgCountUtil.getInstance().setOtherMessageCount(1);
    }

    /**
     * Picks the tap target from targetType. Type 2 opens a web page: a targetPage containing
     * /events/medical/month.html, or raw payload text containing /week.html, resolves targetPage
     * directly, and anything else loads in page-public-web. Type 1 goes through setIntent. Type 0
     * reopens the last tracked activity, or the startup page if none is tracked. A null pushData
     * returns null.
     */
    private Intent getIntent(Context context, PushData pushData, String data) {
        Intent intent = new Intent();
        if (pushData == null) {
            return null;
        }
        if (pushData.getData().getTargetType() == 2) {
            if (pushData.getData().getTargetType() == 2
                    && !TextUtils.isEmpty(pushData.getData().getTargetPage())
                    && pushData.getData().getTargetPage().contains("/events/medical/month.html")) {
                intent = IntentUtil.getIntent(pushData.getData().getTargetPage(), context, null, null);
            } else if (pushData.getData().getTargetType() == 2
                    && !TextUtils.isEmpty(data)
                    && data.contains("/week.html")) {
                intent = IntentUtil.getIntent(pushData.getData().getTargetPage(), context, null, null);
            } else {
                intent = IntentUtil.getIntent("page-public-web", context, pushData.getData().getTargetPage(), null);
            }
        } else if (pushData.getData().getTargetType() == 1) {
            intent = setIntent(context, pushData, data);
        }
        // These flags are applied before the type-0 branch, which replaces both the intent and its
        // flags.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        if (pushData.getData().getTargetType() == 0) {
            List<Activity> activities = BaseTopActivity.getsActivities();
            if (activities != null && activities.size() > 0) {
                // The last entry of the activity list is reopened, and SINGLE_TOP reuses it when
                // it is already on top of its task instead of stacking a copy.
                intent = new Intent(context, activities.get(activities.size() - 1).getClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent = new Intent(context, StartupPageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            }
        }

        return intent;
    }

    /**
     * Builds the targetType 1 intent. page-im-report passes the whole push data along. Otherwise
     * the target page key is used alone, or with -objectId appended when an objectId is present,
     * so page x with objectId 42 becomes x-42.
     */
    private Intent setIntent(Context context, PushData pushData, String data) {
        Intent intent = new Intent();
        if (TextUtils.equals("page-im-report", pushData.getData().getTargetPage())) {
            intent = IntentUtil.getIntent("page-im-report", context, null, pushData.getData());
            return intent;
        }
        if (pushData.getData().getObjectId() == null || pushData.getData().getObjectId().isEmpty()) {
            intent = IntentUtil.getIntent(pushData.getData().getTargetPage(), context, null);
            return intent;
        } else {
            intent = IntentUtil.getIntent(pushData.getData().getTargetPage() + "-" + pushData.getData().getObjectId(), context, null);
            return intent;
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // Keeps the new client id in GetuiPushUtil.clientId and in OpenActionUtil under
        // sysconf-push before sendSysconfPush is called.
        JkysLog.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        JkysLog.e("clientId---",clientid+"--");
        GetuiPushUtil.clientId = clientid;
        OpenActionUtil.put("sysconf-push",clientid);
        GetuiPushUtil.sendSysconfPush(context);
    }



	@Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        JkysLog.e(TAG, "onReceiveCommandResult -> " + cmdMessage);

        // The casts that follow treat action 10009 as a set-tag result and 10006 as a feedback
        // result. Any other action is only logged.
        int action = cmdMessage.getAction();

        if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if ((action == 10006)) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        JkysLog.e(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }
}
