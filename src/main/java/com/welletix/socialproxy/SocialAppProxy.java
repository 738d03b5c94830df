/*
 * Implements the app-wide proxy contract for the social module. Most methods forward to
 * patient-app singletons and static holders such as App, LoginHelper, TaskAPI, CasheDBService,
 * MedicalApiManager and WXEntryActivity. Others return fixed strings, URLs or flags. The class
 * keeps no fields of its own, so any state it changes lives in those singletons and static fields
 * and is seen by every later reader. Two methods return classes rather than instances,
 * SocialMyInfoUtilProxy and SocialUploadWxAvaTarTaskProxy, so the caller constructs them.
 */
package com.welletix.socialproxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;

import cn.daltevik.wentang.wxapi.WXEntryActivity;

import com.welletix.common.listeners.SocailTaskListener;
import com.welletix.jkysbase.Const;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.proxy.AppImpl;
import com.welletix.proxy.MyInfoUtilProxy;
import com.welletix.tools.IntentUtil;
import com.welletix.tools.MainSelector;
import com.welletix.tools.TaskRewardUtils;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorreza.LoginHelper;
import com.cyrera.handler.PublishDynamicManager;
import com.ixrelor.App;
import com.ixrelor.area_patient.area_task.TaskAPI;
import com.ixrelor.area_patient.area_task.TaskListener;
import com.ixrelor.area_patient.area_task.TaskRewardPOJO;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.ixrelor.database.CasheDBService;
import com.ixrelor.util.PatientConst;
import com.ixrelor.util.UploadAvatarUtil;

import java.util.ArrayList;

public class SocialAppProxy implements AppImpl.AppRroxy{

    @Override
    public void registerReceiverByNeed() {
        App.getInstence().registerReceiverByNeed();
    }

    @Override
    public void initHeartbeat() {

    }

    @Override
    public boolean getIsHideMall() {
        return App.isHideMall;
    }

    @Override
    public boolean isNeedNewMain() {
        return MainSelector.isNeedNewMain();
    }

    @Override
    public Intent getMainIntent(BaseTopActivity con) {
        return MainSelector.getMainIntent(con);
    }

    @Override
    public boolean getisDebug() {
        return false;
    }

    @Override
    public void startIntent(String key, BaseTopActivity mActivity, String patientId) {
        IntentUtil.startIntent(key, mActivity, patientId);
    }

    @Override
    public boolean isVisitor() {
        return LoginHelper.getInstance().isVisitor();
    }

    @Override
    public Activity ChangeToActivity(Object con) {
        return LoginHelper.getInstance().ChangeToActivity(con);
    }

    @Override
    public boolean showLoginActivity(Context mActivity) {
        // The Context is cast to Activity, so passing an application or service context throws
        // ClassCastException here.
        return LoginHelper.getInstance().showLoginActivity((Activity)mActivity);
    }

    @Override
    public void socialLogout() {
        // Assigns a new empty list instead of clearing the old one, so code still holding the
        // previous list keeps its entries. The key-value store's delete() runs afterwards.
        PublishDynamicManager.sendingDynamicList = new ArrayList<>();
        KeyValueDBService.getInstance().delete();
    }

    @Override
    public void ForcedReLogin(Activity ChangeToActivity) {
        LoginHelper.getInstance().ForcedReLogin(ChangeToActivity);
    }

    @Override
    public void addLog(Context mContext, String tag, String content) {
    }

    @Override
    public void addLog(Context context, String logName) {
        LogController.insertLog(logName);
    }

    @Override
    public void casheDBServicePut(String socialNotice, String button) {
        CasheDBService.getInstance(App.context).put(socialNotice,
                       button);
    }

    @Override
    public String getVERSION_CODE() {
        // The version code is a fixed literal, not read from the installed package, so it must be
        // edited by hand when the build changes.
        return "472";
    }

    @Override
    public String getSOCIAL_SERVER_PATH(){
        // This base URL ends with a slash while the static picture path below does not, so callers
        // must join paths to each base differently.
        return "https://apigw.health-app.example/";
    }

    @Override
    public String getH5_PATH() {
        return "http://static.health-app.example/";
    }

    @Override
    public String getSTATIC_PIC_PATH() {
        return "http://static-image.health-app.example";
    }

    @Override
    public Context getApplicationContext() {
        return App.context;
    }

    @Override
    public void getTaskReward(SocailTaskListener listener,String taskId) {
        // The listener exposes a reference whose get() may return null. The request is sent only
        // while it still resolves to an activity, otherwise nothing happens and no callback is
        // made.
        if(listener.getmActivityRef().get() != null){
            TaskAPI.getInstance(App.context).getTaskReward(new TaskListener(listener.getmActivityRef().get(), listener.getmStr()),taskId);
        }
    }

    @Override
    public String getWXEntryActivity_APPID() {
        return WXEntryActivity.APP_ID;
    }


    @Override
    public void setWXEntryActivityShareReward(boolean var) {
        // These setters write static fields on WXEntryActivity, shared process-wide, and each
        // value stays until some caller sets it again.
        WXEntryActivity.isShareReward = var;
    }

    @Override
    public void setWXEntryActivityisShare(boolean var) {
        WXEntryActivity.isShare = var;
    }

    @Override
    public void setWXEntryActivityloged(boolean var) {
        WXEntryActivity.loged = var;
    }

    @Override
    public void setWXEntryActivitysharedmessage(String var) {
        WXEntryActivity.sharedmessage = var;
    }

    @Override
    public void CallAPITaskReward(Activity social_act_ref, String taskDesc,String type, String social_topic_share_mail, String sina) {
        TaskAPI.getInstance(App.context).CallAPITaskReward(social_act_ref,taskDesc,type,social_topic_share_mail,sina);
    }


    @Override
    public void handleTask(Context context, Object mObject, String s) {
        TaskRewardUtils.handleTask(context,mObject,s);
    }

    @Override
    public String getTASKD_GET_REWARD() {
        return "get-reward";
    }

    @Override
    public boolean isSuccessRewardPojo(Object mRewardPojo) {
        // Returns true only for a TaskRewardPOJO that reports isOk() and a coin count above zero.
        // An ok result with 0 coins gives false, as do any other type and null, since instanceof
        // fails on null.
        if (mRewardPojo instanceof TaskRewardPOJO) {
            TaskRewardPOJO mRewardPOJO = (TaskRewardPOJO) mRewardPojo;
            if (mRewardPOJO.isOk() && mRewardPOJO.getCoin() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public <T extends MyInfoUtilProxy> Class<T> getMyInfoProxyClazz() {
        // Casting through the raw Class satisfies the generic signature. The result is always
        // SocialMyInfoUtilProxy whatever T the caller asks for, so a different T fails only later,
        // at the point of use.
        return (Class<T>) (Class) SocialMyInfoUtilProxy.class;
    }

    @Override
    public Class getUpLoadWxAvaTarTaskProxy() {
        // SocialUploadWxAvaTarTaskProxy declares only a (Context, String, Handler) constructor, so
        // reflective creation must use that signature.
        return SocialUploadWxAvaTarTaskProxy.class;
    }



    @Override
    public void uploadAvatar(Context mContext, Handler mHandler, String cacheImgDir) {
         UploadAvatarUtil.uploadAvatar(mContext,mHandler,cacheImgDir);
    }

    @Override
    public void deleteCashDBServiceKey(String jmessage) {
        CasheDBService.getInstance(App.context).delete(jmessage);
    }

    @Override
    public String findCashDBserviceValue(String society_message_fristPhoto) {
        return CasheDBService.getInstance(App.context).findValue(society_message_fristPhoto);
    }

    @Override
    public String getSOCIAL_BANNER_PATH() {
        // A relative path with no leading slash.
        return "api/1.0/1.0/md_v46App_banners";
    }

    @Override
    public void getSocialBanner(MedicalVolleyListener listener) {
        MedicalApiManager.getInstance().getSocialBanner(listener);
    }

    /*常量*/
    @Override
    public DisplayMetrics getConst_DM(Activity act) {
        return Const.getDM(act);
    }

    @Override
    public String getConst_CHR_QQ_APP_ID() {
        return PatientConst.CHR_QQ_APP_ID;
    }

    @Override
    public String getConst_CHR() {
        return PatientConst.CHR;
    }

    @Override
    public String getSHARE_ICON_URL() {
        return "http://static.health-app.example/share/share_icon.png";
    }

    @Override
    public void insertLog(String Const_NET_CHECK_SHOW) {
        // Same LogController.insertLog as the two-argument addLog, which ignores its Context.
        com.welletix.jkyslog.LogController.insertLog(Const_NET_CHECK_SHOW);
    }

    @Override
    public String getConst_NET_CHECK_SHOW() {
        return null;
    }

    @Override
    public void const_SetUidToGuest(Context mContext) {
        // Delegates to LoginHelper to switch the stored user id to the guest value for the given
        // context.
        LoginHelper.getInstance().setUidToGuest(mContext);
    }

    @Override
    public String getCHR_WEIBO_AccessToken() {
        return PatientConst.CHR_WEIBO_AccessToken;
    }

}
