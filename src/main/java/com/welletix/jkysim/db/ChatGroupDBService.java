package com.welletix.jkysim.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysim.service.ServiceManager;
import com.welletix.jkysim.util.ChatMessageUtil;

import org.litepal.LitePal;
import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The current user's chat groups (conversations) in the local database, one row per groupId and
 * owner. A group of type 3 is a customer service chat; the mass message group has the fixed id of
 * ChatGroup.createServiceGroup.
 */
public class ChatGroupDBService {
    public static final int SERVICE_GROUP_TYPE = 3;
    private static ChatGroupDBService sInstance;

    public static synchronized ChatGroupDBService getInstance() {
        if (sInstance == null) {
            sInstance = new ChatGroupDBService();
        }
        return sInstance;
    }

    private ChatGroupDBService() {
    }

    private static String uid() {
        return String.valueOf(BaseCommonUtil.getUid());
    }

    /** All groups, the latest first. */
    public List<ChatGroup> getList() {
        return DataSupport.where("ownerId = ?", uid()).order("time desc, id desc").find(ChatGroup.class);
    }

    /** Groups start to start + limit, the latest first. */
    public List<ChatGroup> getList(int start, int limit) {
        List<ChatGroup> list = DataSupport.where("ownerId = ?", uid()).order("time desc, id desc")
                .limit(Math.max(start, 0) + Math.max(limit, 0)).find(ChatGroup.class);
        return new ArrayList<>(list.subList(Math.min(Math.max(start, 0), list.size()), list.size()));
    }

    public ChatGroup getChatGroupByGroupId(long groupId) {
        return first(DataSupport.where("ownerId = ? and groupId = ?", uid(), String.valueOf(groupId)));
    }

    /** The chat of a doctor and a patient. */
    public ChatGroup getChatGroup(long doctorId, long patientId) {
        return first(DataSupport.where("ownerId = ? and doctorId = ? and patientId = ?", uid(),
                String.valueOf(doctorId), String.valueOf(patientId)));
    }

    /** The customer service chat with the given service (its id). */
    public ChatGroup getServiceChatGroup(long serviceId) {
        return first(DataSupport.where("ownerId = ? and serviceId = ?", uid(), String.valueOf(serviceId)));
    }

    /** The latest customer service chat that has unread messages, or null. */
    public ChatGroup getLastUnreadServiceMsg() {
        return first(DataSupport.where("ownerId = ? and type = ? and unread > 0", uid(),
                String.valueOf(SERVICE_GROUP_TYPE)));
    }

    public int getUnreadCount(long groupId) {
        ChatGroup group = getChatGroupByGroupId(groupId);
        return group == null ? 0 : group.getUnread();
    }

    public int getTotalUnreadCount() {
        return sumUnread(getList(), false, false);
    }

    /** Unread messages of all chats but the customer service ones. */
    public int getTotalUnreadFilterService() {
        return sumUnread(getList(), true, false);
    }

    /** Unread messages of the customer service chats. */
    public int getServiceUnread() {
        return sumUnread(getList(), false, true);
    }

    private static int sumUnread(List<ChatGroup> groups, boolean skipService, boolean onlyService) {
        int total = 0;
        for (ChatGroup group : groups) {
            boolean service = group.getType() == SERVICE_GROUP_TYPE;
            if ((skipService && service) || (onlyService && !service)) {
                continue;
            }
            total += group.getUnread();
        }
        return total;
    }

    /** Stores a group from the server, keeping a stored group's row; its unread count is the server's. */
    public void insertOrUpdate(ChatGroup group) {
        if (group == null) {
            return;
        }
        if (group.getOwnerId() == 0) {
            group.setOwnerId(BaseCommonUtil.getUid());
        }
        if (group.getGroupUserIds() != null) {
            group.setGroupUserIdsStr(TextUtils.join(",", group.getGroupUserIds()));
        }
        ChatMessage last = group.getChatMessage();
        if (last != null && last.getType() != null) {
            if (last.getBody() instanceof LinkedTreeMap) {
                // A body read from JSON without its class becomes the class its type names.
                last.setBody(last.getBodyObj((LinkedTreeMap) last.getBody()));
            }
            if (TextUtils.isEmpty(group.getContent()) && last.getBody() != null) {
                group.setContent(ChatMessageUtil.getChatGroupContent(last));
            }
            if (group.getTime() == 0) {
                group.setTime(last.getCreateDate());
            }
        }
        save(group);
    }

    /** Stores groups carried over from another database. */
    public void insert(List<ChatGroup> groups) {
        insertOrUpdate(groups);
    }

    public void insertOrUpdate(List<ChatGroup> groups) {
        if (groups != null) {
            for (ChatGroup group : groups) {
                insertOrUpdate(group);
            }
        }
    }

    /** Puts the latest mass message (its time and text) on the mass message group, making it when missing. */
    public void insertOrUpdateMassGroup(long time, String content) {
        ChatGroup group = getChatGroupByGroupId(ChatGroup.createServiceGroup().getGroupId());
        if (group == null) {
            group = ChatGroup.createServiceGroup();
        }
        group.setTime(time);
        group.setContent(content);
        save(group);
    }

    public ChatGroup update(ChatMessage msg) {
        return update(msg, false, false);
    }

    /**
     * Shows a message as its group's latest: content and time. unreadInc raises the unread count
     * by one. isDyn marks a message pushed by the server: the group data it carries (names, type,
     * members) replaces the stored one. A group not stored yet is made; a message older than the
     * group's latest leaves that shown. One update at a time. Returns the stored group.
     */
    public synchronized ChatGroup update(ChatMessage msg, boolean unreadInc, boolean isDyn) {
        if (msg == null) {
            return null;
        }
        ChatGroup local = getChatGroupByGroupId(msg.getGroupId());
        ChatGroup group = local;
        if (group == null || (isDyn && msg.getChatGroup() != null)) {
            group = msg.getChatGroup() != null ? msg.getChatGroup() : ChatGroup.createChatGroup(msg.getGroupId());
            group.setGroupId(msg.getGroupId());
            group.setOwnerId(BaseCommonUtil.getUid());
            group.setUnread(local == null ? 0 : local.getUnread());
            if (group.getGroupUserIds() != null) {
                group.setGroupUserIdsStr(TextUtils.join(",", group.getGroupUserIds()));
            }
        }
        long time = Math.max(msg.getCreateDate(), msg.getTimestamp());
        if (local == null || time >= local.getTime()) {
            group.setChatMessage(msg);
            group.setContent(ChatMessageUtil.getChatGroupContent(msg));
            group.setTime(time);
        } else {
            group.setContent(local.getContent());
            group.setTime(local.getTime());
        }
        if (unreadInc) {
            group.setUnread(group.getUnread() + 1);
        }
        save(group);
        return group;
    }

    /** Marks every group read. */
    public void readAllMessage() {
        for (ChatGroup group : getList()) {
            if (group.getUnread() != 0) {
                group.setUnread(0);
                group.save();
            }
        }
    }

    /** Marks the given groups read. */
    public void readMessage(List<Long> groupIds) {
        if (groupIds != null) {
            for (Long groupId : groupIds) {
                readMessage(groupId);
            }
        }
    }

    /** Marks a group read and tells the IM's listeners of the changed group, as a received message does. */
    public synchronized void readMessage(long groupId) {
        ChatGroup group = getChatGroupByGroupId(groupId);
        if (group != null && group.getUnread() != 0) {
            group.setUnread(0);
            group.save();
            if (ServiceManager.getInstance() != null) {
                ServiceManager.getInstance().groupUpdateNotify(group, true);
            }
        }
    }

    /** Leaves one row per group: the one stored last. */
    public void cleanRepeatGroup() {
        List<ChatGroup> all = DataSupport.where("ownerId = ?", uid()).order("id desc").find(ChatGroup.class);
        Set<Long> seen = new HashSet<>();
        List<ChatGroup> keep = new ArrayList<>();
        boolean repeated = false;
        for (ChatGroup group : all) {
            if (seen.add(group.getGroupId())) {
                keep.add(group);
            } else {
                repeated = true;
            }
        }
        if (repeated) {
            DataSupport.deleteAll(ChatGroup.class, "ownerId = ?", uid());
            for (int i = keep.size() - 1; i >= 0; i--) {
                keep.get(i).assignBaseObjId(0);
                keep.get(i).save();
            }
        }
    }

    /** Writes the group as the only row of its groupId, in one transaction: readers never miss the group. */
    private void save(ChatGroup group) {
        SQLiteDatabase db = LitePal.getDatabase();
        db.beginTransaction();
        try {
            DataSupport.deleteAll(ChatGroup.class, "ownerId = ? and groupId = ?", String.valueOf(group.getOwnerId()),
                    String.valueOf(group.getGroupId()));
            group.assignBaseObjId(0);
            group.save();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static ChatGroup first(org.litepal.crud.ClusterQuery query) {
        List<ChatGroup> list = query.order("time desc, id desc").limit(1).find(ChatGroup.class);
        return list.isEmpty() ? null : list.get(0);
    }
}
