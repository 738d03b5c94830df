package com.welletix.jkysim.db;

import android.database.sqlite.SQLiteDatabase;

import com.welletix.im.aidl.AssistantMessage;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.im.aidl.ChatMessageType;
import com.welletix.im.aidl.body.AssistantBody;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysim.Command;
import com.welletix.jkysim.receiver.MsgListenerManager;

import org.litepal.LitePal;
import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chat messages in the local database (LitePal tables ChatMessage and AssistantMessage). A
 * message's body is kept as JSON in bodyJson and rebuilt, as the class ChatMessageType gives for
 * its type, when the message is read back. sent: 1 delivered, 2 sending, 3 failed, 4 file not yet
 * uploaded, 5 not to be resent.
 */
public class ChatMessageDBService {
    private static ChatMessageDBService sInstance;

    public static synchronized ChatMessageDBService getInstance() {
        if (sInstance == null) {
            sInstance = new ChatMessageDBService();
        }
        return sInstance;
    }

    private ChatMessageDBService() {
    }

    /** Stores the message as a new row; false when the database refused it. */
    public boolean insert(ChatMessage msg) {
        if (msg == null) {
            return false;
        }
        msg.assignBaseObjId(0);
        writeBody(msg);
        return msg.save();
    }

    /** Replaces the stored row of the message (matched by clientMsgId); nothing when it is not stored. */
    public void update(ChatMessage msg) {
        if (msg == null) {
            return;
        }
        if (getChatMessage(msg.getClientMsgId()) == null) {
            return;
        }
        rewrite(msg, "clientMsgId = ?", String.valueOf(msg.getClientMsgId()));
    }

    /** Deletes the rows of the conditions and stores the message in one transaction: readers never miss the row. */
    private boolean rewrite(ChatMessage msg, String... conditions) {
        SQLiteDatabase db = LitePal.getDatabase();
        db.beginTransaction();
        try {
            DataSupport.deleteAll(ChatMessage.class, conditions);
            boolean saved = insert(msg);
            db.setTransactionSuccessful();
            return saved;
        } finally {
            db.endTransaction();
        }
    }

    /** Rewrites the stored row; with isImmediatelyCallback the open screens are told at once. */
    public void update(ChatMessage msg, boolean isImmediatelyCallback) {
        update(msg);
        if (isImmediatelyCallback && msg != null) {
            List<ChatMessage> list = new ArrayList<>();
            list.add(msg);
            MsgListenerManager.getInstance().onMessage(list, 1);
        }
    }

    /**
     * Stores a message that is sent or received, looked up and written in one transaction so that
     * it is stored once when two threads handle it. Returns 0 when it was new, 1 when its stored row
     * was rewritten, 2 when a received message was already stored as delivered (nothing to do) and
     * -1 when it could not be stored.
     */
    public int insertOrUpdate(ChatMessage msg, boolean isReceive) {
        if (msg == null) {
            return -1;
        }
        SQLiteDatabase db = LitePal.getDatabase();
        db.beginTransaction();
        try {
            ChatMessage local = find(msg);
            int result;
            if (local == null) {
                result = insert(msg) ? 0 : -1;
            } else if (isReceive && local.getSent() == Command.SEND_SUCCESS && local.getServerMsgId() != 0
                    && local.getServerMsgId() == msg.getServerMsgId()) {
                result = 2;
            } else {
                result = rewrite(msg, "clientMsgId = ? and serverMsgId = ?",
                        String.valueOf(local.getClientMsgId()), String.valueOf(local.getServerMsgId())) ? 1 : -1;
            }
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** Stores each message of the list that is not stored yet (e.g. a page of history), in one transaction. */
    public void insertIfNotExisted(List<ChatMessage> list) {
        if (list == null) {
            return;
        }
        SQLiteDatabase db = LitePal.getDatabase();
        db.beginTransaction();
        try {
            for (ChatMessage msg : list) {
                if (find(msg) == null) {
                    insert(msg);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void remove(ChatMessage msg) {
        if (msg != null) {
            DataSupport.deleteAll(ChatMessage.class, "clientMsgId = ?", String.valueOf(msg.getClientMsgId()));
        }
    }

    public ChatMessage getChatMessage(long clientMsgId) {
        List<ChatMessage> list = DataSupport.where("clientMsgId = ?", String.valueOf(clientMsgId))
                .limit(1).find(ChatMessage.class);
        return list.isEmpty() ? null : readBody(list.get(0));
    }

    /**
     * The messages of a group from the newest on: rows fromIndex (inclusive) to toIndex
     * (exclusive) counted from the newest, handed back oldest first, as the chat list shows them.
     */
    public List<ChatMessage> getChatMessageList(long groupId, int fromIndex, int toIndex) {
        List<ChatMessage> list = DataSupport.where("groupId = ?", String.valueOf(groupId))
                .order("createDate desc, id desc").limit(Math.max(toIndex, 0)).find(ChatMessage.class);
        List<ChatMessage> page = new ArrayList<>();
        for (int i = Math.max(fromIndex, 0); i < list.size(); i++) {
            page.add(readBody(list.get(i)));
        }
        Collections.reverse(page);
        return page;
    }

    /** The current user's messages that did not reach the server, newest first. */
    public List<ChatMessage> getFailChatMessageList() {
        List<ChatMessage> list = DataSupport.where("ownerId = ? and sent in (2, 3, 5)",
                String.valueOf(BaseCommonUtil.getUid())).order("createDate desc").find(ChatMessage.class);
        for (ChatMessage msg : list) {
            readBody(msg);
        }
        return list;
    }

    /** Stores a mass message note, or rewrites it when one with the same clientMsgId is stored. */
    public void insertAssistant(AssistantMessage msg) {
        if (msg == null) {
            return;
        }
        DataSupport.deleteAll(AssistantMessage.class, "clientMsgId = ?", String.valueOf(msg.getClientMsgId()));
        msg.assignBaseObjId(0);
        writeBody(msg);
        msg.save();
    }

    /** Stores each note that is not stored yet (same sendKey and clientMsgId). */
    public void insertAssistantIfNotExisted(List<AssistantMessage> list) {
        if (list == null) {
            return;
        }
        for (AssistantMessage msg : list) {
            List<AssistantMessage> local = DataSupport.where("sendKey = ? and clientMsgId = ?",
                    String.valueOf(msg.getSendKey()), String.valueOf(msg.getClientMsgId())).limit(1)
                    .find(AssistantMessage.class);
            if (local.isEmpty()) {
                msg.assignBaseObjId(0);
                writeBody(msg);
                msg.save();
            }
        }
    }

    /** Mass message notes, newest first, rows start to start + limit. */
    public List<AssistantMessage> getAssistantMessageList(int start, int limit) {
        List<AssistantMessage> list = DataSupport.order("createDate desc, id desc")
                .limit(Math.max(start, 0) + Math.max(limit, 0)).find(AssistantMessage.class);
        List<AssistantMessage> page = new ArrayList<>();
        for (int i = Math.max(start, 0); i < list.size(); i++) {
            AssistantMessage msg = list.get(i);
            if (msg.getBodyJson() != null) {
                msg.setBody(GsonUtil.getCommonGson().fromJson(msg.getBodyJson(), AssistantBody.class));
            }
            page.add(msg);
        }
        return page;
    }

    /** The stored row of a message: by server id when it has one, else by client id. */
    private ChatMessage find(ChatMessage msg) {
        List<ChatMessage> list;
        if (msg.getServerMsgId() != 0) {
            list = DataSupport.where("serverMsgId = ?", String.valueOf(msg.getServerMsgId())).limit(1)
                    .find(ChatMessage.class);
            if (!list.isEmpty()) {
                return list.get(0);
            }
        }
        if (msg.getClientMsgId() == 0) {
            return null;
        }
        list = DataSupport.where("clientMsgId = ? and groupId = ?", String.valueOf(msg.getClientMsgId()),
                String.valueOf(msg.getGroupId())).limit(1).find(ChatMessage.class);
        return list.isEmpty() ? null : list.get(0);
    }

    private static void writeBody(ChatMessage msg) {
        if (msg.getBody() != null) {
            msg.setBodyJson(GsonUtil.getCommonGson().toJson(msg.getBody()));
        }
    }

    @SuppressWarnings("unchecked")
    private static ChatMessage readBody(ChatMessage msg) {
        if (msg.getBodyJson() != null && msg.getType() != null) {
            Class<?> bodyClass = ChatMessageType.getBodyClass(msg.getType(), msg.getGroupMessage());
            msg.setBody(GsonUtil.getCommonGson().fromJson(msg.getBodyJson(), bodyClass));
        }
        return msg;
    }
}
