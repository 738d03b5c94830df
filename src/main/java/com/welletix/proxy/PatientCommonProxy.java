/*
 * Implements the common proxy. It returns fixed URLs and app constants, writes share and login
 * flags straight into WXEntryActivity's static fields, and forwards login, logging and
 * page-opening calls to their helpers. The setters share state only through those static fields,
 * so a value stays until the next call overwrites it.
 */
package com.welletix.proxy;

import android.app.Activity;
import android.content.Context;

import cn.daltevik.wentang.wxapi.WXEntryActivity;

import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkyscommon.proxy.CommonProxyImpl;
import com.welletix.jkyslog.LogController;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;
import com.welletix.tools.IntentUtil;
import com.dorreza.LoginHelper;
import com.ixrelor.util.PatientConst;

public class PatientCommonProxy implements CommonProxyImpl.CommonProxy {

    /**
     * Returns a constant base address for H5 pages; it ends with a slash, so callers can append
     * relative paths.
     */
    @Override
    public String getH5_PATH() {
        return "https://static.app.example/";
    }

    @Override
    public String getConst_CHR_QQ_APP_ID() {
        return PatientConst.CHR_QQ_APP_ID;
    }

    @Override
    public String getCHR_WEIBO_AccessToken() {
        return PatientConst.CHR_WEIBO_AccessToken;
    }

    @Override
    public String getSHARE_ICON_URL() {
        return "http://static.app.example/share/share_icon_health.png";
    }

    @Override
    public String getWXEntryActivity_APPID() {
        return WXEntryActivity.APP_ID;
    }

    /**
     * Always returns null, so callers get no value for this setting.
     */
    @Override
    public String getConst_NET_CHECK_SHOW() {
        return null;
    }

    /**
     * Each setter below overwrites one static field on WXEntryActivity, so the value applies
     * process-wide rather than to one activity.
     */
    @Override
    public void setWXEntryActivityShareReward(boolean shareReward) {
        WXEntryActivity.isShareReward = shareReward;
    }

    @Override
    public void setWXEntryActivityloged(boolean loged) {
        WXEntryActivity.loged = loged;
    }

    @Override
    public void setWXEntryActivitysharedmessage(String sharedmessage) {
        WXEntryActivity.sharedmessage = sharedmessage;
    }

    @Override
    public void setWXEntryActivityisShare(boolean isShare) {
        WXEntryActivity.isShare = isShare;
    }

    @Override
    public void ForcedReLogin(Activity activity) {
        LoginHelper.getInstance().ForcedReLogin(activity);
    }

    /**
     * The context must be an Activity, because it is cast before reaching LoginHelper; any other
     * Context type throws ClassCastException.
     */
    @Override
    public boolean showLoginActivity(Context context) {
        return LoginHelper.getInstance().showLoginActivity((Activity) context);
    }

    @Override
    public void insertLog(String stringBuffer) {
        LogController.insertLog(stringBuffer);
    }

    @Override
    public void openH5Page(Activity activity, String url) {
        // Opens the url in the lanvavio page registered under the key page-public-web.
        LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().startIntent("page-public-web", activity, url);
    }

    @Override
    public void startIntent(String key, BaseTopActivity activity, String type) {
        IntentUtil.startIntent(key, activity, type);
    }

}
