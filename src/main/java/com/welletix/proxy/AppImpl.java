/*
 * Keeps one process-wide AppRroxy in a static field. The app installs it with setAppRroxy, and
 * module code reaches app-side behaviour by calling through getAppRroxy. The interface gathers app
 * flags, server paths and constants, logging, cache access, login and logout handling, task
 * rewards and share state behind one object.
 */
package com.welletix.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.dorsafen.manager.MedicalVolleyListener;
import com.welletix.common.listeners.SocailTaskListener;
import com.welletix.jkysbase.bassclass.BaseTopActivity;

/**
 * Holds what the app hands the social and chat modules (the app proxy), as SDKCommonProxyImpl
 * does for the SDK. The app's implementation is com.welletix.socialproxy.SocialAppProxy.
 */
public class AppImpl {
    /**
     * Null until setAppRroxy runs. There is no lock or volatile on it, so set it during start-up,
     * before any other thread reads it.
     */
    private static AppRroxy appRroxy;

    /**
     * Returns null if no proxy has been set yet, and every call through it would then throw a
     * NullPointerException.
     */
    public static AppRroxy getAppRroxy() {
        return appRroxy;
    }

    /**
     * Replaces any earlier proxy for all callers at once, so calls already holding the old
     * instance keep using it.
     */
    public static void setAppRroxy(AppRroxy proxy) {
        appRroxy = proxy;
    }

    /**
     * Every method here is answered by whichever implementation was last set. A method added here
     * must also be added to that implementation.
     */
    public interface AppRroxy {
        void registerReceiverByNeed();
        void initHeartbeat();
        boolean getIsHideMall();
        boolean isNeedNewMain();
        Intent getMainIntent(BaseTopActivity con);
        boolean getisDebug();
        void startIntent(String key, BaseTopActivity mActivity, String patientId);
        boolean isVisitor();
        Activity ChangeToActivity(Object con);
        boolean showLoginActivity(Context mActivity);
        void socialLogout();
        void ForcedReLogin(Activity ChangeToActivity);
        void addLog(Context mContext, String tag, String content);
        /**
         * Two addLog overloads: one takes a tag and content, the other a single log name.
         */
        void addLog(Context context, String logName);
        void casheDBServicePut(String socialNotice, String button);
        String getVERSION_CODE();
        String getSOCIAL_SERVER_PATH();
        String getH5_PATH();
        String getSTATIC_PIC_PATH();
        Context getApplicationContext();
        /**
         * Returns nothing directly. The result reaches the caller through the passed
         * SocailTaskListener.
         */
        void getTaskReward(SocailTaskListener listener,String taskId);
        String getWXEntryActivity_APPID();
        void setWXEntryActivityShareReward(boolean var);
        void setWXEntryActivityisShare(boolean var);
        void setWXEntryActivityloged(boolean var);
        void setWXEntryActivitysharedmessage(String var);
        void CallAPITaskReward(Activity social_act_ref, String taskDesc,String type, String social_topic_share_mail, String sina);
        void handleTask(Context context, Object mObject, String s);
        String getTASKD_GET_REWARD();
        /**
         * Takes a plain Object, so the implementation decides which types it accepts.
         */
        boolean isSuccessRewardPojo(Object mRewardPojo);
        <T extends MyInfoUtilProxy> Class<T> getMyInfoProxyClazz();
        Class getUpLoadWxAvaTarTaskProxy();
        void uploadAvatar(Context mContext, Handler mHandler, String cacheImgDir);
        void deleteCashDBServiceKey(String jmessage);
        String findCashDBserviceValue(String society_message_fristPhoto);
        String getSOCIAL_BANNER_PATH();
        void getSocialBanner(MedicalVolleyListener listener);
        DisplayMetrics getConst_DM(Activity act);
        String getConst_CHR_QQ_APP_ID();
        String getConst_CHR();
        String getSHARE_ICON_URL();
        void insertLog(String Const_NET_CHECK_SHOW);
        String getConst_NET_CHECK_SHOW();
        void const_SetUidToGuest(Context mContext);
        String getCHR_WEIBO_AccessToken();
    }
}
