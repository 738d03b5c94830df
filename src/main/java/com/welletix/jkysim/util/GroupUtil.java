package com.welletix.jkysim.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.model.QueryGroupAndJumpModel;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysim.db.ChatGroupDBService;
import com.welletix.jkysim.network.IMApiManager;
import com.welletix.jkyswidgetactivity.activity.BaseActivity;
import com.welletix.network.subscribers.GWApiSubscriber;

import java.lang.ref.WeakReference;

/**
 * Group helpers, plus the system group and its unread flag cached in memory and mirrored in
 * IMOpenActionUtil storage.
 */
public class GroupUtil {
    public static ChatGroup systemGroup;

    /**
     * Null means not yet loaded from storage; see isHasUnreadSystemMsg().
     */
    public static Boolean isHasUnreadSystemMsg;

    /**
     * True only for a group with a non-empty name whose patient is the current user.
     */
    public static boolean isShowGroupName(ChatGroup group){
        if(group != null && !TextUtils.isEmpty(group.getGroupName()) &&
                BaseCommonUtil.getUid() == group.getPatientId()){
            return true;
        }
        return false;
    }

    public static void getGroupAndJumpToChat(final Context context, final Intent intent, QueryGroupAndJumpModel groupAndJumpModel){
        if(context instanceof BaseActivity){
            ((BaseActivity) context).showLoadDialog();
        }
        final boolean isUI = (context instanceof Activity);
        final WeakReference<Context> mWeakReference = new WeakReference<>(context);
        IMApiManager.queryOrCreateGroup(new GWApiSubscriber<ChatGroup>() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(ChatGroup chatGroup) {
                super.onNext(chatGroup);
                try{

                    // If the context has been collected, the response is dropped.
                    if(mWeakReference.get() == null){
                        return;
                    }
                    Context mContext = mWeakReference.get();
                    if(mContext instanceof BaseActivity){
                        ((BaseActivity) mContext).hideLoadDialog();
                    }

                    // The group is saved locally before the chat screen opens.
                    ChatGroupDBService.getInstance().insertOrUpdate(chatGroup);
                    intent.putExtra("chatGroup", chatGroup);
                    // NEW_TASK lets a non-activity context start the chat screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }catch (Exception e){
                  e.printStackTrace();

                }
            };
        }, groupAndJumpModel.getTo(), groupAndJumpModel.getProxyDoctorId(), groupAndJumpModel.getImGroupId());
    }

    /**
     * 获取系统消息的群组，优先取内存缓存，其次取本地存储，都没有则新建并保存
     */
    public synchronized static ChatGroup getSystemGroup(){
        // Memory first, then stored JSON. A new system group is created and stored only when
        // nothing is stored.
        if(systemGroup != null){
            return systemGroup;
        }
        String jsonStr = IMOpenActionUtil.find("systemGroup");
        if(!TextUtils.isEmpty(jsonStr)){
            systemGroup = GsonUtil.getCommonGson().fromJson(jsonStr, ChatGroup.class);
        }else{
            systemGroup = ChatGroup.createSystemGroup();
            IMOpenActionUtil.put("systemGroup", GsonUtil.getCommonGson().toJson(systemGroup));
        }
        return systemGroup;
    }

    /**
     * 更新系统消息的群组
     */
    public synchronized static void updateSystemGroupByReceiveMsg(String content){
        // Content and time change in memory only; the stored JSON is not rewritten here.
        systemGroup = getSystemGroup();
        systemGroup.setContent(content);
        systemGroup.setTime(System.currentTimeMillis());
        updateUnreadSystemMsg();
    }

    public synchronized static void readSystemMsg(){
        // The flag is loaded from storage first, so storage is written only when the value
        // changes.
        isHasUnreadSystemMsg = isHasUnreadSystemMsg();
        if(isHasUnreadSystemMsg){
            isHasUnreadSystemMsg = false;
            IMOpenActionUtil.put("isHasUnreadSystemMsg", "false");
        }
    }

    public synchronized static void updateUnreadSystemMsg(){
        isHasUnreadSystemMsg = isHasUnreadSystemMsg();
        if(!isHasUnreadSystemMsg){
            isHasUnreadSystemMsg = true;
            IMOpenActionUtil.put("isHasUnreadSystemMsg", "true");
        }
    }

    public static synchronized boolean isHasUnreadSystemMsg(){
        if(isHasUnreadSystemMsg == null){
            String jsonStr = IMOpenActionUtil.find("isHasUnreadSystemMsg");
            if(!TextUtils.isEmpty(jsonStr)){
                // Any stored value other than "true" reads as false.
                isHasUnreadSystemMsg = jsonStr.equals("true");
            }else{
                isHasUnreadSystemMsg = false;
            }
        }
        return isHasUnreadSystemMsg;
    }

    public static synchronized boolean isHasUnreadMsg(){
        isHasUnreadSystemMsg = isHasUnreadSystemMsg();
        if(isHasUnreadSystemMsg){
            return true;
        }
        // With no unread system message, the result depends on the unread total from
        // getTotalUnreadFilterService being above zero.
        return  ChatGroupDBService.getInstance().getTotalUnreadFilterService() > 0;
    }
}
