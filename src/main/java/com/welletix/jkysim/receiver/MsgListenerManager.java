/*
 * Keeps a registry of OnIMMessageListener objects and passes incoming IM messages, session lists
 * and connection status changes on to each of them. Listeners that are Activities or Fragments are
 * held through WeakReference, so a screen that was never unregistered can still be collected. All
 * other listeners are held strongly until removeListener is called. Because the list mixes both
 * kinds of entry, add, remove and every dispatch method unwrap each entry by its type.
 */
package com.welletix.jkysim.receiver;

import android.app.Activity;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.jkysim.listener.OnIMMessageListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 监听消息变化
 */
public class MsgListenerManager {
    private static MsgListenerManager sInstance;

    /**
     * Each entry is either a WeakReference to an Activity or Fragment listener, or a strongly held
     * listener.
     */
    private List<Object> mListeners = new ArrayList<>();

    public static MsgListenerManager getInstance() {
        if (sInstance == null) {
            sInstance = new MsgListenerManager();
        }
        return sInstance;
    }

    public void setMsgListener(OnIMMessageListener listener) {
        add(listener);
    }

    public void removeListener(OnIMMessageListener listener) {
        remove(listener);
    }

    /**
     * Fragment，Activity生命周期较长，使用弱引用避免内存泄露
     */
    private boolean isWeakReference(OnIMMessageListener listener) {
        // Both the support and platform Fragment classes are checked, along with Activity and
        // FragmentActivity; anything else is held strongly.
        return listener instanceof Fragment
                || listener instanceof android.app.Fragment
                || listener instanceof Activity
                || listener instanceof FragmentActivity;
    }

    private void add(OnIMMessageListener listener) {
        if (isWeakReference(listener)) {
            boolean exist = false;
            if (mListeners != null) {
                // 移除IMMessageListener引用已被回收的元素
                // 避免再次添加相同listener
                for (int i = mListeners.size() - 1; i >= 0; i--) {
                    Object o = mListeners.get(i);
                    if (o instanceof WeakReference) {
                        Object ref = ((WeakReference) o).get();
                        if (ref != null) {
                            if (((OnIMMessageListener) ref).equals(listener)) {
                                exist = true;
                                break;
                            }
                        } else {
                            // Walking from the end means removing this entry shifts only entries
                            // already visited. The scan stops at the first match, so cleared
                            // entries that come before it in the list are left for a later call.
                            mListeners.remove(o);
                        }
                    }
                }
            }
            if (!exist) {
                // Each wrapper is a new object, which is why the scan above compares referents
                // with equals instead of using contains.
                mListeners.add(new WeakReference<>(listener));
            }
        } else {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener); // 非弱引用元素必须手动remove，否则可能内存泄露
            }
        }
    }

    private void remove(OnIMMessageListener listener) {
        if (isWeakReference(listener)) {
            // Mirrors the scan in add: cleared references met on the way are pruned, and the loop
            // stops after removing the first entry whose referent equals the listener.
            for (int i = mListeners.size() - 1; i >= 0; i--) {
                Object o = mListeners.get(i);
                if (o instanceof WeakReference) {
                    Object ref = ((WeakReference) o).get();
                    if (ref != null) {
                        if (((OnIMMessageListener) ref).equals(listener)) {
                            mListeners.remove(o);
                            break;
                        }
                    } else {
                        mListeners.remove(o);
                    }
                }
            }
        } else {
            if (mListeners.contains(listener)) {
                mListeners.remove(listener);
            }
        }
    }

    public void onMessage(List<ChatMessage> msgList, int syncFlag) {
        // Iterates over a copy, so a listener that registers or unregisters during its callback
        // does not change the list being walked.
        for (Object o : new ArrayList<>(mListeners)) {
            if (o == null) continue;
            OnIMMessageListener listener = null;
            if (o instanceof WeakReference) {
                listener = (OnIMMessageListener) ((WeakReference) o).get();
            } else {
                listener = (OnIMMessageListener) o;
            }
            if (listener != null) {
                try {
                    // Each listener gets its own copy of msgList, so changes one listener makes do
                    // not reach the next. A null msgList throws NullPointerException here.
                    listener.onMessage(new ArrayList<>(msgList), syncFlag);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onSession(List<ChatGroup> groupList) {
        // Same unwrapping and skipping rules as onMessage, with each listener getting its own copy
        // of groupList.
        for (Object o : new ArrayList<>(mListeners)) {
            if (o == null) continue;
            OnIMMessageListener listener = null;
            if (o instanceof WeakReference) {
                listener = (OnIMMessageListener) ((WeakReference) o).get();
            } else {
                listener = (OnIMMessageListener) o;
            }
            if (listener != null) {
                try {
                    listener.onSession(new ArrayList<>(groupList));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onStatusChanged(int status, String connectStatus) {
        for (Object o : new ArrayList<>(mListeners)) {
            if (o == null) continue;
            OnIMMessageListener listener = null;
            if (o instanceof WeakReference) {
                listener = (OnIMMessageListener) ((WeakReference) o).get();
            } else {
                listener = (OnIMMessageListener) o;
            }
            if (listener != null) {
                try {
                    listener.onStatusChanged(status, connectStatus);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
