package com.welletix.tools;

import android.content.Context;

import com.welletix.im.aidl.ChatGroup;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkyscommon.AppMsgCountUtil;

/**
 * Keeps the count of unread chat messages and hands it to the app's badge count.
 */
public class IMAppMsgCountUtil {
    private static final String KEY_IM_UNREAD = "im_unread_count";
    private static Context appContext;
    private static int imUnread;

    public static void initAppMsgCount(Context context) {
        appContext = context.getApplicationContext();
        AppMsgCountUtil.getInstance().setApplicationContext(appContext);
        imUnread = SpUtil.getSP(appContext, KEY_IM_UNREAD, 0);
        publish();
    }

    /** A message arrived in the group: one more unread. */
    public static void updateAppMsgCountByReceiveMsg(Context context, ChatGroup group) {
        imUnread++;
        save(context);
    }

    /** The user read the given number of messages of a group. */
    public static void updateAppMsgCountByReadGroup(Context context, int counts) {
        imUnread = Math.max(0, imUnread - counts);
        save(context);
    }

    public static void resetAppMsgCount() {
        imUnread = 0;
        if (appContext != null) {
            save(appContext);
        }
        AppMsgCountUtil.getInstance().appcountRestNum();
    }

    public static int getImUnread() {
        return imUnread;
    }

    private static void save(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        if (appContext != null) {
            SpUtil.inputSP(appContext, KEY_IM_UNREAD, imUnread);
        }
        publish();
    }

    private static void publish() {
        try {
            AppMsgCountUtil.getInstance().setImUnreadCount(imUnread);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
