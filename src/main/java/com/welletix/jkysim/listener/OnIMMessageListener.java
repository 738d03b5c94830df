package com.welletix.jkysim.listener;

import android.os.IInterface;
import android.os.RemoteException;

import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;

import java.util.List;

/**
 * Receives what the push service delivers, through MsgListenerManager: new or synced messages
 * (syncFlag 0 replaces the shown list), changed groups, and connection status changes.
 */
public interface OnIMMessageListener extends IInterface {
    void onMessage(List<ChatMessage> msgList, int syncFlag) throws RemoteException;

    void onSession(List<ChatGroup> groupList) throws RemoteException;

    void onStatusChanged(int status, String connectStatus) throws RemoteException;
}
