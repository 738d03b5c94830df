package com.welletix.jkysim.util;

import android.content.Context;

import com.welletix.jkysim.IMController;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.db.ChatGroupDBService;
import com.welletix.jkysim.listener.UpdateUnreadListener;

/**
 * IM helpers of the chat screens: clearing the IM notifications and taking read messages off the
 * host app's unread badge (through the UpdateUnreadListener the host registered).
 */
public class BaseUtil {

    public static void cancelIMNotify(Context context) {
        MessageNotifyManager.cancelIMNotify(context);
    }

    /** A group with counts unread messages was read. */
    public static void updateAppMsgCountByReadGroup(int counts) {
        UpdateUnreadListener listener = IMController.getInstance().getUpdateUnreadListener();
        if (listener != null && counts > 0) {
            listener.updateAppMsgCountByReadGroup(IMGlobal.context, counts);
        }
    }

    /** The customer service chats are being read: their unread messages leave the badge. */
    public static void updateAppMsgCountByReadService() {
        updateAppMsgCountByReadGroup(ChatGroupDBService.getInstance().getServiceUnread());
    }
}
