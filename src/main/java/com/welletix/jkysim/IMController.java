/*
 * Process-wide holder for the IM module's callbacks. setListener sorts each supplied object by the
 * interface it implements. User-info, task-reward, click and flag-request callbacks are stored in
 * Object fields, either directly or still wrapped in a WeakReference. Message listeners are handed
 * to MsgListenerManager, and unread listeners are stored unwrapped. Each getter unwraps a
 * WeakReference if one is present, so it returns null once the referent is collected or if nothing
 * was set. removeListener detaches only message listeners; the stored callbacks stay until they
 * are replaced.
 */
package com.welletix.jkysim;

import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysim.listener.FlagRequestListener;
import com.welletix.jkysim.listener.OnClickListener;
import com.welletix.jkysim.listener.OnIMMessageListener;
import com.welletix.jkysim.listener.TaskRewardCallback;
import com.welletix.jkysim.listener.UpdateUnreadListener;
import com.welletix.jkysim.listener.UserInfoCallback;
import com.welletix.jkysim.receiver.MsgListenerManager;

import java.lang.ref.WeakReference;

public class IMController {
    /**
     * The callback fields are typed Object because each may hold the listener itself or a
     * WeakReference to it; the getters tell the two apart with instanceof.
     */
    private Object updateUnreadListener;//IM未读消息监听

    private Object mFlagRequestListener;//获取网络请求标识前缀

    private Object userInfoCallback;//获取用户信息

    private Object taskRewardCallback;//回调统计任务奖励接口

    private Object onClickListener;//头像，患者详情点击监听

    private static IMController ourInstance = null;

    /**
     * Lazily creates the single instance; it is synchronized so that concurrent first calls share
     * one object.
     */
    public static synchronized IMController getInstance() {
        if (ourInstance == null)
            ourInstance = new IMController();
        return ourInstance;
    }

    private IMController() {
    }

    public FlagRequestListener getFlagRequestListener() {
        // A cleared WeakReference yields null here rather than falling through to the cast below.
        if (this.mFlagRequestListener instanceof WeakReference) {
            return (FlagRequestListener) ((WeakReference) this.mFlagRequestListener).get();
        }
        return (FlagRequestListener) this.mFlagRequestListener;
    }

    public OnClickListener getOnClickListener() {
        if (this.onClickListener instanceof WeakReference) {
            return (OnClickListener) ((WeakReference) this.onClickListener).get();
        }
        return (OnClickListener) this.onClickListener;
    }

    public TaskRewardCallback getTaskRewardCallback() {
        if (this.taskRewardCallback instanceof WeakReference) {
            return (TaskRewardCallback) ((WeakReference) this.taskRewardCallback).get();
        }
        return (TaskRewardCallback) this.taskRewardCallback;
    }

    public UpdateUnreadListener getUpdateUnreadListener() {
        if (this.updateUnreadListener instanceof WeakReference) {
            return (UpdateUnreadListener) ((WeakReference) this.updateUnreadListener).get();
        }
        return (UpdateUnreadListener) this.updateUnreadListener;
    }

    public UserInfoCallback getUserInfoCallback() {
        if (this.userInfoCallback instanceof WeakReference) {
            return (UserInfoCallback) ((WeakReference) this.userInfoCallback).get();
        }
        return (UserInfoCallback) this.userInfoCallback;
    }

    /**
     * Accepts the same mix of plain and weakly wrapped objects as setListener. A WeakReference
     * whose referent was collected is skipped, and a null array is ignored.
     */
    public void removeListener(Object[] obj) {
        if (obj == null) {
            return;
        }
        for (Object object : obj) {
            if (object instanceof WeakReference) {
                Object innerObj = ((WeakReference) object).get();
                if (innerObj instanceof OnIMMessageListener) {
                    removeOnIMMessageListener((OnIMMessageListener) innerObj);
                }
            } else if (object instanceof OnIMMessageListener) {
                removeOnIMMessageListener((OnIMMessageListener) object);
            }
        }
    }

    public void removeOnIMMessageListener(OnIMMessageListener listener) {
        MsgListenerManager.getInstance().removeListener(listener);
    }

    /**
     * Stores the argument exactly as given; passing a WeakReference keeps this singleton from
     * holding the listener strongly.
     */
    public void setFlagRequestListener(Object listener) {
        this.mFlagRequestListener = listener;
    }

    public void setListener(Object[] obj) {
        JkysLog.d("IMTAG12", "setListener");
        if (obj == null) {
            return;
        }
        // The checks run in a fixed order and stop at the first match, so an object implementing
        // several of these interfaces is registered under only the first one. For example, a class
        // that is both UserInfoCallback and OnClickListener becomes only the user-info callback.
        // Objects matching none of the interfaces are ignored.
        for (Object object : obj) {
            if (object instanceof WeakReference) {
                Object originalObj = ((WeakReference) object).get();
                if (originalObj instanceof UserInfoCallback) {
                    setUserInfoCallback(object);
                } else if (originalObj instanceof TaskRewardCallback) {
                    setTaskRewardCallback(object);
                } else if (originalObj instanceof OnClickListener) {
                    setOnClickListener(object);
                } else if (originalObj instanceof FlagRequestListener) {
                    setFlagRequestListener(object);
                } else if (originalObj instanceof OnIMMessageListener) {
                    // Unlike the four callbacks above, these two branches receive the unwrapped
                    // object, so the WeakReference is dropped; the unread listener is then stored
                    // as a plain reference.
                    setOnIMMessageListener((OnIMMessageListener) originalObj);
                } else if (originalObj instanceof UpdateUnreadListener) {
                    setUpdateUnreadListener((UpdateUnreadListener) originalObj);
                }
            } else {
                if (object instanceof UserInfoCallback) {
                    setUserInfoCallback(object);
                } else if (object instanceof TaskRewardCallback) {
                    setTaskRewardCallback(object);
                } else if (object instanceof OnClickListener) {
                    setOnClickListener(object);
                } else if (object instanceof FlagRequestListener) {
                    setFlagRequestListener(object);
                } else if (object instanceof OnIMMessageListener) {
                    setOnIMMessageListener((OnIMMessageListener) object);
                } else if (object instanceof UpdateUnreadListener) {
                    setUpdateUnreadListener((UpdateUnreadListener) object);
                }
            }
        }
    }

    public void setOnClickListener(Object listener) {
        this.onClickListener = listener;
    }

    public void setOnIMMessageListener(OnIMMessageListener listener) {
        JkysLog.d("IMTAG12", "setOnIMMessageListener");
        // Registration is delegated to MsgListenerManager; this class keeps no reference to
        // message listeners.
        MsgListenerManager.getInstance().setMsgListener(listener);
    }

    public void setTaskRewardCallback(Object listener) {
        this.taskRewardCallback = listener;
    }

    public void setUpdateUnreadListener(Object listener) {
        this.updateUnreadListener = listener;
    }

    public void setUserInfoCallback(Object listener) {
        this.userInfoCallback = listener;
    }

}
