package com.welletix.jkysim.listener;

import android.content.Context;

import com.welletix.im.aidl.ChatGroup;

/**
 * Lets the host app keep its unread badge in step with IM: a received message raises it, reading a
 * group lowers it by that group's count.
 */
public interface UpdateUnreadListener {
    void updateAppMsgCountByReceiveMsg(Context context, ChatGroup chatGroup);

    void updateAppMsgCountByReadGroup(Context context, int counts);
}
