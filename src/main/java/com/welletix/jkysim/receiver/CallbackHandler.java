package com.welletix.jkysim.receiver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.jkysim.service.PushService;

import java.util.List;

/**
 * Hands what the push service posts to the registered message listeners on the handler's
 * thread: what 0 a status change (arg1 status, obj text), 1 a batch of messages (obj list, arg1
 * sync flag), 2 changed groups (obj list), 3 the end of the login burst (the merge delay goes back
 * to normal).
 */
public class CallbackHandler extends Handler {
    public CallbackHandler(Looper looper) {
        super(looper);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                MsgListenerManager.getInstance().onStatusChanged(msg.arg1, (String) msg.obj);
                break;
            case 1:
                if (msg.obj != null) {
                    MsgListenerManager.getInstance().onMessage((List<ChatMessage>) msg.obj, msg.arg1);
                }
                break;
            case 2:
                if (msg.obj != null) {
                    MsgListenerManager.getInstance().onSession((List<ChatGroup>) msg.obj);
                }
                break;
            case 3:
                if (PushService.getInstance() != null) {
                    PushService.getInstance().resetMergeMaxDelay();
                }
                break;
            default:
                break;
        }
    }
}
