/*
 * Shows and clears IM message notifications. showMessageNotify looks up the message's chat group
 * and builds the ticker and content text from the static notifyTile and the group's unread count.
 * It then sends a notification whose id comes from the message owner id and whose intent targets
 * targetClass with the group attached. cancelIMNotify reads a semicolon-separated id list stored
 * under IMGlobal.NOTIFICATION_ID on an io thread, clears it, and cancels each id on the main
 * thread. The static fields are shared configuration and must be set before notifications are
 * shown.
 */
package com.welletix.jkysim.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welletix.action.OpenActionUtil;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.NotificationUtil;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.db.ChatGroupDBService;
import com.welletix.jkysim.service.ServiceManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 显示IM消息通知栏的Manager
 */
public class MessageNotifyManager {


    //通知的标题
    public static String notifyTile = "通知的标题";

    //通知的图标
    public static int notifyIcon = 0;


    /**
     * Component the notification intent is built for; static and shared, so it must be assigned
     * before showMessageNotify runs.
     */
    public static Class<?> targetClass;


    /**
     * Reading and clearing the stored ids happens off the main thread, while the cancels run on
     * the main thread using the captured context.
     */
    public static void cancelIMNotify(final Context context) {
        Observable.create(new ObservableOnSubscribe<String[]>() {
            @Override
            public void subscribe(ObservableEmitter<String[]> e) throws Exception {
                String[] notificationIdArr = getNotificationIdArr();
                if (notificationIdArr != null) {
                    // getNotificationIdArr returns an empty array rather than null, so this always
                    // emits; an empty array cancels nothing.
                    e.onNext(notificationIdArr);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String[]>() {
            @Override
            public void accept(String[] idStrArr) throws Exception {
                cancelNotification(context, idStrArr);
            }
        });
    }

    private static void cancelNotification(Context context, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }


    /**
     * Read-and-clear: "12;34" yields {"12","34"} and resets the stored value to "", so each list
     * is handed out once. A value made only of separators, such as ";", splits to an empty array
     * and stays stored.
     */
    public static String[] getNotificationIdArr() {
        String[] strings = null;
        String notification_ids = OpenActionUtil.find(IMGlobal.NOTIFICATION_ID);
        if (!TextUtils.isEmpty(notification_ids)) {
            strings = notification_ids.split(";");
            if (strings != null && strings.length > 0) {
                OpenActionUtil.put(IMGlobal.NOTIFICATION_ID, "");
            }
        }

        if (strings == null) {
            strings = new String[0];
        }
        return strings;
    }

    /**
     * 显示通知
     */
    public static void showMessageNotify(Context context, final ChatMessage message, ServiceManager serviceManager) {
        try {
            //取群消息,显示未读消息条数
            ChatGroup chatGroup = ChatGroupDBService.getInstance().getChatGroupByGroupId(message.getGroupId());
            // Without a stored group nothing is shown, since both the unread count and the intent
            // extra come from it.
            if (chatGroup == null) {
                return;
            }
            // The long owner id is narrowed to int, keeping its low 32 bits.
            int notificationId = (int) message.getOwnerId();
            String tickerText = message.getNotify();
            message.getOwnerName();
            int unreadCount = chatGroup.getUnread();

            JkysLog.e("IMTAG", "通知 unreadCount=" + unreadCount + " groupId=" + message.getGroupId());
            String contentText = "";
            // contentText is the notification's text and tickerText its ticker. With 3 unread, the
            // text is notifyTile + ":你有3条新消息" and the ticker gets "[3未读]" appended.
            if (unreadCount == 0) {
                JkysLog.e("IMTAG", "停留在聊天页面,未读消息数为0");
                contentText = notifyTile + ":你有新消息";
            } else {
                contentText = notifyTile + ":你有" + unreadCount + "条新消息";
                tickerText = tickerText + "[" + unreadCount + "未读" + "]";
            }

            Intent intent = new Intent(context, targetClass);
            intent.putExtra("chatGroup", chatGroup);
            NotificationUtil.sendNotify(context, notificationId, notifyTile, tickerText, contentText, notifyIcon, intent);
            serviceManager.saveNotificationId(notificationId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelNotification(Context context, String[] idStrArr) {
        if (idStrArr != null && idStrArr.length > 0) {
            for (int i = 0; i < idStrArr.length; i++) {
                try {
                    // Entries that are not integers, including empty pieces, are printed and
                    // skipped so the remaining ids are still cancelled.
                    cancelNotification(context.getApplicationContext(), Integer.parseInt(idStrArr[i]));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
