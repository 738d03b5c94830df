package com.welletix.jkysim;

import android.content.Context;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.jkysim.db.ChatGroupDBService;
import com.welletix.jkysim.db.ChatMessageDBService;
import com.welletix.jkysopenframework.KeyValueDBService;

import java.util.ArrayList;
import java.util.List;

public class IMDBManager {

    private Context context;
    private KeyValueDBService mKeyValueDBService;
    private ChatGroupDBService chatGroupDBService;
    private ChatMessageDBService chatMessageDBService;

    public ChatGroupDBService getChatGroupDBService() {
        return chatGroupDBService;
    }

    public ChatMessageDBService getChatMessageDBService() {
        return chatMessageDBService;
    }

    public KeyValueDBService getKeyValueDBService() {
        return mKeyValueDBService;
    }

    /**
     * Leaves context null and does not become the instance that getInstance returns.
     */
    public IMDBManager() {
        mKeyValueDBService = KeyValueDBService.getInstance();
        chatGroupDBService = ChatGroupDBService.getInstance();
        chatMessageDBService = ChatMessageDBService.getInstance();
    }

    private IMDBManager(Context context) {
        // Keeps only the application context, so a passed-in Activity is not retained by the
        // shared instance.
        this.context = context.getApplicationContext();

        mKeyValueDBService = KeyValueDBService.getInstance();
        chatGroupDBService = ChatGroupDBService.getInstance();
        chatMessageDBService = ChatMessageDBService.getInstance();

    }

    public void setTime(long time) {
        mKeyValueDBService.put("currentTime", String.valueOf(time));
    }

    private static IMDBManager sIMManager;

    /**
     * Returns null until getNewInstance has run. Each later getNewInstance call replaces the
     * shared instance.
     */
    public static IMDBManager getInstance() {
        return sIMManager;
    }

    public static IMDBManager getNewInstance(Context context) {
        sIMManager = new IMDBManager(context);
        return sIMManager;
    }

    public List<ChatGroup> getSections() {

        // With uid 0, a fresh empty list is returned and the group table is not read.
        if (BaseCommonUtil.getUid() == 0) {
            return new ArrayList<>();
        }

        return chatGroupDBService.getList();
    }

    /////////////////////////////// IM数据库方法

    public void update(ChatMessage messageItem, boolean isCompareTime) {
        chatMessageDBService.update(messageItem, isCompareTime);

    }

    public String getAllNotificationId() {
        return mKeyValueDBService.find("notification_id");
    }

    public void clearNotificationDB() {
        // Clears by storing an empty string under the key rather than removing it.
        mKeyValueDBService.put("notification_id", "");
    }


    public int getTotalUnreadCount() {
        return chatGroupDBService.getTotalUnreadCount();
    }

    public int getTotalUnreadFilterService() {
        return chatGroupDBService.getTotalUnreadFilterService();
    }


    public int getUnreadCount(long groupId) {
        return chatGroupDBService.getUnreadCount(groupId);
    }


}
