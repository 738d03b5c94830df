/*
 * Wraps calls into the IM module as static helpers: each builds a router request for the "im"
 * provider on BaseCommonUtil.demain, attaches string data and at most one request object, and
 * routes it through the LocalRouter singleton obtained from MaApplication. Helpers that need a
 * value cast MaActionResult.getResult() to the expected type. Each routing call catches
 * exceptions, prints them and returns 0, null or an empty array where a value is expected. The
 * chat-screen helpers build on these: they close open NewChatActivity instances, look the group up
 * with queryGroupFromDB, and either start the screen or hand the intent to queryGroupAndJump.
 */
package com.welletix.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.welletix.im.aidl.AssistantMessage;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.im.model.DoctorOrderModel;
import com.welletix.im.model.QueryGroupAndJumpModel;
import com.welletix.im.model.RichLinkModel;
import com.welletix.im.model.SendMassMessageByKeyWordsModel;
import com.welletix.im.model.SendMassMessageModel;
import com.welletix.im.model.SendMassMessageRepeatModel;
import com.welletix.im.model.UserInfo;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequestUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;

public class IMActionUtil {
    /**
     * Provider name put on every request built in this class, so all of them go to the same IM
     * provider.
     */
    private static final String PROVIDER = "im";

    public static void connectIM(Context context) {
        try {
            JkysLog.e("IMTAG","App IMManager connect");
            // Fire-and-forget: the route is subscribed on an IO thread with observeOn set to the
            // main thread, and the emitted result is ignored. The try/catch only covers errors
            // thrown while building the request and subscribing; errors the stream emits later
            // never reach it.
            LocalRouter.getInstance(MaApplication.getMaApplication())
                    .rxRoute(context, RouterRequestUtil.obtain(context)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("connect"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendBeatMessage(Context context) {
        try {
            JkysLog.e("IMTAG","App IMManager sendBeatMessage");
            // Same fire-and-forget rxRoute pattern as connectIM, with the "sendBeat" action.
            LocalRouter.getInstance(MaApplication.getMaApplication())
                    .rxRoute(context, RouterRequestUtil.obtain(context)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("sendBeat"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // UI components are handed to the IM module only through weak references
    private static boolean isWeakReference(Object o) {
        // True for both the support-library and framework Fragment types and for activities; any
        // other object, including null, gives false and stays unwrapped.
        return o instanceof Fragment || o instanceof android.app.Fragment || o instanceof Activity || o instanceof FragmentActivity;
    }

    /**
     * Replaces the UI entries of the caller's own array in place with WeakReference wrappers, so
     * after the call that array holds the wrappers instead of the originals. The whole array then
     * goes to the provider as the request object. A null array throws inside the try and is only
     * logged.
     */
    public static void setListener(Context context, Object objects[]) {
        try {
            int length = objects.length;
            for (int i = 0; i < length; i++) {
                if (isWeakReference(objects[i])) {
                    objects[i] = new WeakReference(objects[i]);
                }
            }
            // route is given the application context, while obtain still receives the caller's
            // context.
            LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context.getApplicationContext(), RouterRequestUtil.obtain(context)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("setListener")
                            .reqeustObject(objects));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps UI entries exactly as setListener does, mutating the caller's array the same way,
     * before sending it under the "removeListener" action.
     */
    public static void removeListener(Context context, Object objects[]) {
        try {
            int length = objects.length;
            for (int i = 0; i < length; i++) {
                if (isWeakReference(objects[i])) {
                    objects[i] = new WeakReference(objects[i]);
                }
            }
            LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context.getApplicationContext(), RouterRequestUtil.obtain(context)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("removeListener")
                            .reqeustObject(objects));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveUserInfo(Context context, final UserInfo userInfo) {
        try {
            // The UserInfo object itself is the request object; none of its fields are added as
            // string data.
            LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context, RouterRequestUtil.obtain(context)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("saveUserInfo")
                            .reqeustObject(userInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initIM(Context context, String appName, String picPath, String imHttpPath, String imWsPath, String h5Path, int appTypeNumber) {
        try {
            // The names and paths go as string data and the context as the request object.
            // appTypeNumber is converted with String.valueOf, so 3 travels as "3".
            LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context, RouterRequestUtil.obtain(context)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("initIm")
                            .data("appName", appName)
                            .data("picPath", picPath)
                            .data("imHttpPath", imHttpPath)
                            .data("imWsPath", imWsPath)
                            .data("h5Path", h5Path)
                            .data("appType", String.valueOf(appTypeNumber))
                            .reqeustObject(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getTotalUnreadFilterService(Context context) {
        try {
            MaActionResult maActionResult = LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context, RouterRequestUtil.obtain(context)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("getTotalUnreadFilterService"));
            // The (int) cast unboxes an Integer result. A null result throws NullPointerException
            // and any other type throws ClassCastException; both land in the catch, so the method
            // returns 0, just as when routing fails.
            return (int) maActionResult.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String[] getNotificationIdArr(Context context) {
        try {
            MaActionResult maActionResult = LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context, RouterRequestUtil.obtain(context)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("getNotificationId"));
            // Casting a null result to String[] does not throw, so a null provider result is
            // returned as null. Only an exception, from routing or from a non-array result, yields
            // the empty array.
            return (String[]) maActionResult.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return new String[]{};
        }
    }

    public static void cancelNotification(Context context, String[] idArr) {
        try {
            // Takes a String[] like the one getNotificationIdArr returns and sends it as the
            // request object.
            LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context, RouterRequestUtil.obtain(context)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("cancelNotification")
                            .reqeustObject(idArr));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ChatGroup getServiceChatGroup(Context context, long serviceId) {
        try {
            MaActionResult maActionResult = LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context, RouterRequestUtil.obtain(context)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("getServiceChatGroup")
                            .data("serviceId", String.valueOf(serviceId)));
            // serviceId is sent as its decimal string, e.g. 42 becomes "42". The result is null
            // both when the provider returns nothing and when routing or the cast fails.
            return (ChatGroup) maActionResult.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void initNotify(Context applicationContext, String notifyTitle, int appIcon, Class<?> newChatActivityClass) {
        try {
            // appIcon is an int sent in text form under "notifyIcon"; the activity class goes as
            // the request object.
            LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(applicationContext, RouterRequestUtil.obtain(applicationContext)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("initNotify")
                            .data("notifyTitle", notifyTitle)
                            .data("notifyIcon", String.valueOf(appIcon))
                            .reqeustObject(newChatActivityClass));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Disposable sendMassMessage(Context context, Observer<? super AssistantMessage> resultCallback, String text, List<String> imgUrls, List<String> ids) {
        try {
            // Text, image URLs, recipient ids and the result observer are packed into one
            // SendMassMessageModel so they travel as the single request object.
            SendMassMessageModel sendMassMessageModel = new SendMassMessageModel();
            sendMassMessageModel.setSubscriberCallback(resultCallback);
            sendMassMessageModel.setMessage(text);
            sendMassMessageModel.setImgList(imgUrls);
            sendMassMessageModel.setSendUids(ids);
            MaActionResult maActionResult = LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context, RouterRequestUtil.obtain(context)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("sendMassMessage")
                            .reqeustObject(sendMassMessageModel));
            // The returned Disposable lets the caller cancel. Null means routing failed or the
            // provider returned nothing, so check it before disposing.
            return (Disposable) maActionResult.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Disposable sendMassMessageByKeyword(Context context, Observer<? super AssistantMessage> resultCallback, String text, List<String> imgUrls, String keyWords, Long groupId, int doctortype) {
        try {
            SendMassMessageByKeyWordsModel sendMassMessageByKeyWordsModel = new SendMassMessageByKeyWordsModel();
            sendMassMessageByKeyWordsModel.setSubscriberCallback(resultCallback);
            sendMassMessageByKeyWordsModel.setMessage(text);
            sendMassMessageByKeyWordsModel.setImgList(imgUrls);
            // Null or empty keywords are never stored, so the model keeps whatever value it had by
            // default.
            if (!TextUtils.isEmpty(keyWords)) {
                sendMassMessageByKeyWordsModel.setKeyWords(keyWords);
            }
            sendMassMessageByKeyWordsModel.setDoctortype(doctortype);
            // groupId is boxed so callers can pass null to leave it unset, while doctortype, a
            // primitive, is always set.
            if (groupId != null) {
                sendMassMessageByKeyWordsModel.setGroupId(groupId);
            }
            MaActionResult maActionResult = LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context, RouterRequestUtil.obtain(context)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("sendMassMessagesByKeyWords")
                            .reqeustObject(sendMassMessageByKeyWordsModel));
            return (Disposable) maActionResult.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Disposable sendMassMessageRepeat(Context context, Observer<? super AssistantMessage> resultCallback, String text, List<String> imgUrls, long sendKey) {
        try {
            SendMassMessageRepeatModel sendMassMessageRepeatModel = new SendMassMessageRepeatModel();
            // Resends under an existing sendKey; the Disposable or null comes back as in
            // sendMassMessage.
            sendMassMessageRepeatModel.setSendKey(sendKey);
            sendMassMessageRepeatModel.setImgList(imgUrls);
            sendMassMessageRepeatModel.setMessage(text);
            sendMassMessageRepeatModel.setSubscriberCallback(resultCallback);
            MaActionResult maActionResult = LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context, RouterRequestUtil.obtain(context)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("sendMassMessageRepeat")
                            .reqeustObject(sendMassMessageRepeatModel));
            return (Disposable) maActionResult.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void cleanRepeatGroup(Context context) {
        try {
            // No data or object is attached; the action name alone selects the work.
            LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context, RouterRequestUtil.obtain(context)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("cleanRepeatGroup"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void insertOrUpdateMassGroup(Context context, long time, String groupJson) {
        try {
            // time goes as its decimal string under "createDate" and the JSON text unchanged under
            // "content", e.g. 1500 becomes "1500".
            LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context, RouterRequestUtil.obtain(context)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("insertOrUpdateMassGroup")
                            .data("createDate", String.valueOf(time))
                            .data("content", groupJson));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void insertMassMessage(Context context, AssistantMessage assistantMessage) {
        try {
            LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context, RouterRequestUtil.obtain(context)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("insertMassMessage")
                            .reqeustObject(assistantMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void queryGroupAndJump(Context context, Intent intent, long patientId, Long proxyDoctorId, Long imGroupId) {
        try {
            // The prepared chat intent and the ids are bundled into one QueryGroupAndJumpModel;
            // patientId is stored through setTo, and proxyDoctorId and imGroupId may be null. The
            // startChatActivity overloads call this when no local group is found, passing the
            // application context.
            QueryGroupAndJumpModel queryGroupAndJumpModel = new QueryGroupAndJumpModel();
            queryGroupAndJumpModel.setIntent(intent);
            queryGroupAndJumpModel.setTo(patientId);
            queryGroupAndJumpModel.setProxyDoctorId(proxyDoctorId);
            queryGroupAndJumpModel.setImGroupId(imGroupId);
            LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context, RouterRequestUtil.obtain(context)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("queryGroupAndJump")
                            .reqeustObject(queryGroupAndJumpModel));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ChatGroup getLastUnreadServiceGroup(Context context) {
        try {
            MaActionResult maActionResult = LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context, RouterRequestUtil.obtain(context)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("getLastUnreadServiceGroup"));
            return (ChatGroup) maActionResult.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getServiceUnread(Context context) {
        try {
            MaActionResult maActionResult = LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context, RouterRequestUtil.obtain(context)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("getServiceUnread"));
            // Same unboxing as getTotalUnreadFilterService: a null or non-Integer result falls
            // through to 0.
            return (int) maActionResult.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void logoutIM(Context applicationContext) {
        try {
            JkysLog.e("IMTAG","App IMManager logoutIM");
            // Uses the "disconnect" action with the same fire-and-forget rxRoute pattern as
            // connectIM.
            LocalRouter.getInstance(MaApplication.getMaApplication())
                    .rxRoute(applicationContext, RouterRequestUtil.obtain(applicationContext)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("disconnect"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dealReceiveMsg(Context context, ChatMessage chatMessage) {
        try {
            // The received ChatMessage is sent as the request object.
            LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context, RouterRequestUtil.obtain(context)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("dealReceiveMsg")
                            .reqeustObject(chatMessage));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes every activity in BaseTopActivity's list whose simple class name is
     * "NewChatActivity", walking from the end. Matching uses the simple name only, so a class with
     * that name in any package matches, and the loop keeps going after the first hit.
     */
    public static void finishChatActivity() {
        List<Activity> activities = BaseTopActivity.getsActivities();
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass().getSimpleName().equals("NewChatActivity")) {
                activities.get(i).finish();
            }
        }
    }

    public static Intent getChatIntent(Context context) {
        // Any open chat screen is closed before the new intent is built, so every launch that uses
        // this intent has that side effect.
        IMActionUtil.finishChatActivity();
        Intent createChattingIntent = new Intent();
        // The chat activity is named by string inside the caller's package, so the intent resolves
        // only if that class is declared in this app.
        createChattingIntent.setClassName(context.getPackageName(), "com.welletix.jkysim.activity.NewChatActivity");
        return createChattingIntent;
    }

    /**
     * Uses the same name test as finishChatActivity but returns at the first match; an empty list
     * gives false.
     */
    public static boolean isExistedChatActivity() {
        List<Activity> activities = BaseTopActivity.getsActivities();
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass().getSimpleName().equals("NewChatActivity")) {
                return true;
            }
        }
        return false;
    }

    public static void startChatActivity(Context context, ChatGroup chatGroupFromDB) {
        // getChatIntent finishes open chat screens before this launch.
        startChatActivity(context, getChatIntent(context), chatGroupFromDB);
    }

    public static void startChatActivity(Context context, Intent intent, ChatGroup chatGroupFromDB) {
        // A requestCode of -1 selects a plain startActivity in the four-argument overload.
        startChatActivity(context, intent, chatGroupFromDB, -1);
    }

    public static void startChatActivity(Context context, Intent intent, ChatGroup chatGroupFromDB, int requestCode) {
        intent.putExtra("chatGroup", chatGroupFromDB);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, so requestCode
        // is ignored here. setFlags replaces any flags already on the intent instead of adding to
        // them.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // Any code from 0 up, e.g. 0 or 5, starts for a result; -1 or any other negative falls
            // through to startActivity.
            if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
                return;
            }
            context.startActivity(intent);
        }
    }

    public static void startChatActivity(Context context, Long chatId) {
        // The cast selects the RichLinkModel overload; a bare null would match both it and the
        // DoctorOrderModel overload and not compile.
        startChatActivity(context, chatId, (RichLinkModel) null);
    }

    public static void startChatActivity(Context context, Long chatId, RichLinkModel linkModel) {
        // A null chatId does nothing. Otherwise the chat intent is prepared, which closes open
        // chats, and the group is looked up with chatId as the first id and the current uid as the
        // second. If none is found, the intent goes to queryGroupAndJump with the application
        // context instead of being started here.
        if (chatId != null) {
            Intent createChattingIntent = getChatIntent(context);
            if (linkModel != null) {
                createChattingIntent.putExtra("richLinkModel", linkModel);
            }
            ChatGroup chatGroupFromDB = IMActionUtil.queryGroupFromDB(context, chatId, BaseCommonUtil.getUid(), null);
            if (chatGroupFromDB != null) {
                startChatActivity(context, createChattingIntent, chatGroupFromDB);
            } else {
                queryGroupAndJump(context.getApplicationContext(), createChattingIntent, chatId, null, null);
            }
        }
    }

    public static void startChatActivity(Context context, Long chatId, RichLinkModel linkModel, Long imGroupId) {
        // Same flow as the link overload above, but imGroupId is used both in the lookup and in
        // the fallback model; a null imGroupId is sent as an empty string in the lookup.
        if (chatId != null) {
            Intent createChattingIntent = getChatIntent(context);
            if (linkModel != null) {
                createChattingIntent.putExtra("richLinkModel", linkModel);
            }
            ChatGroup chatGroupFromDB = IMActionUtil.queryGroupFromDB(context, chatId, BaseCommonUtil.getUid(), imGroupId);
            if (chatGroupFromDB != null) {
                startChatActivity(context, createChattingIntent, chatGroupFromDB);
            } else {
                queryGroupAndJump(context.getApplicationContext(), createChattingIntent, chatId, null, imGroupId);
            }
        }
    }

    public static void startChatActivity(Context context, Long chatId, DoctorOrderModel doctorOrderModel) {
        // Same flow, with a DoctorOrderModel extra under "doctorOrderModel" in place of a link
        // model.
        if (chatId != null) {
            Intent intent = getChatIntent(context);
            if (doctorOrderModel != null) {
                intent.putExtra("doctorOrderModel", doctorOrderModel);
            }
            ChatGroup chatGroupFromDB = IMActionUtil.queryGroupFromDB(context, chatId, BaseCommonUtil.getUid(), null);
            if (chatGroupFromDB != null) {
                startChatActivity(context, intent, chatGroupFromDB);
            } else {
                queryGroupAndJump(context.getApplicationContext(), intent, chatId, null, null);
            }
        }
    }

    public static ChatGroup queryGroupFromDB(Context context, long to, long from, Long imGroupId) {
        try {
            // to is sent as "doctorId" and from as "patientId", both as decimal strings, and a
            // null imGroupId becomes an empty string. E.g. to=12, from=34, imGroupId=null gives
            // "12", "34" and "". Returns null when nothing is found or the call fails.
            MaActionResult result = LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context, RouterRequestUtil.obtain(context)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("queryGroupFromDB")
                            .data("doctorId", String.valueOf(to))
                            .data("patientId", String.valueOf(from))
                            .data("imGroupId", imGroupId == null ? "" : String.valueOf(imGroupId)));
            return (ChatGroup) result.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
