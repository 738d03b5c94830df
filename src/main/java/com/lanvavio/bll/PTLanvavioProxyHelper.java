/*
 * Supplies the app-specific behaviour behind the LanvavioProxyHelper hooks used by hybrid web
 * pages. These hooks cover payment results, H5 config URLs and versions, the user-info JSON,
 * sharing, navigation and tab bar visibility, and starting screens and uploads. Payment state and
 * the share code are read from static fields of LanvavioActionHandler and cleared here once they
 * are consumed. The shareUtil popup created by handleShare is later read by dismissSharePopup and
 * isNeedHandlerBackKeyPress. Every call site reaches one shared instance through getInstance.
 */
package com.lanvavio.bll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.welletix.activity.main.MainActivity_pt_new;
import com.welletix.data.SharePojo;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysopenframework.SharePopupWindow;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.util.LanvavioProxyHelper;
import com.welletix.tools.IntentUtil;
import com.welletix.tools.LanvavioUploadFileManager;
import com.ixrelor.myinfo.MyInfoUtil;
import com.pingplusplus.android.Pingpp;
import com.lanvavio.bll.activity.ShopActivityNew;
import com.lanvavio.implementer.ChooseSingleImageActionHandler;

import org.apache.commons.lang.StringUtils;

import java.util.List;

public class PTLanvavioProxyHelper extends LanvavioProxyHelper {

    /**
     * Most recent share popup built by handleShare; null until the first share, and checked for
     * visibility before it is dismissed or claims the back key.
     */
    SharePopupWindow shareUtil=null;




    /**
     * Every call returns the same instance held by SingletonHolder.
     */
    public static final PTLanvavioProxyHelper getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Any Pingpp payment request code returns true, even when the result was cancelled or no page
     * is waiting, so the caller treats it as handled. Other codes, or an exception such as a null
     * Intent or extras, return false.
     */
    @Override
    public boolean HandlerPayResult(int requestCode, int resultCode, Intent data, Activity activity) {
        try {
            if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getExtras().getString("pay_result");
                    data.getExtras().getString("error_msg"); // 错误信息
                    data.getExtras().getString("extra_msg");
                    // Callbacks are sent only when a pending payment was recorded. The three
                    // statics are cleared afterwards, so a later result cannot answer the same
                    // call id twice.
                    if (LanvavioActionHandler.currentPayXwalkView != null && !TextUtils.isEmpty(LanvavioActionHandler.currentPayCallId)) {
                        // Only the exact string success counts as success; anything else,
                        // including null, goes to the fail callback with the raw result.
                        if ("success".equals(result)) {
                            jsOnSuccessCallBack(LanvavioActionHandler.currentPayCallId, activity, LanvavioActionHandler.currentPayXwalkView, result);
                        } else {
                            jsOnFailCallBack(LanvavioActionHandler.currentPayCallId, activity, LanvavioActionHandler.currentPayXwalkView, result);
                        }
                        LanvavioActionHandler.currentPayAction = null;
                        LanvavioActionHandler.currentPayCallId = null;
                        LanvavioActionHandler.currentPayXwalkView = null;
                    }
                }
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String checkH5UpDateData(String webViewUrl) {
        // Community pages get their own config URL; every other value, including null, falls back
        // to the shop config.
        if("community".equals(webViewUrl)){
            return "https://static.sugarcare.example/community/dist/config.json";
        }
        return "https://static.sugarcare.example/mall-h5/build/www/shop/config.json";
    }

    @Override
    public void dismissSharePopup() {
        if(shareUtil!=null){
            if( shareUtil.getmPopupWindow()!=null && shareUtil.getmPopupWindow().isShowing()){
                shareUtil.dismissPop();
            }
        }
    }

    /**
     * 获取H5业务模块配置文件版本
     */
    @Override
    public int getConfigVersion(String webViewUrl) {

        // Uses the same community test as checkH5UpDateData: community reports version 9 and
        // everything else reports 85.
        if("community".equals(webViewUrl)){
            return 9;
        }
        return 85;
    }

    /**
     * 获取业务模块配置文件的相对路径,包括文件名
     *
     */
    @Override
    public String getRepoConfigJsonRelpath(String webViewUrl) {

        // For example, webViewUrl shop yields config/shop.json, and null yields config/null.json.
        return "config/" + webViewUrl + ".json";
    }
    /**
     *  获取当前用户用户信息
     *  @return  json 格式
     */
    @Override
    public String getUserInfo(Activity activity) {

        //token
        // 用户uid
        // 设备uuid
        // 设备类型
        // 设置序列号
        // app 版本号
        // 终端类型
        // 所在页面
        String accessToken = BaseCommonUtil.getToken();
        long user_id=BaseCommonUtil.getUid();
        String deviceUUID=DeviceUtil.getDeviceUUID(activity);
        int termType=0;
        String deviceId= DeviceUtil.getDeviceName();
        String appVer=DeviceUtil.getAppVer(activity);
        String chr="clt";
        //当前页面
        String cPage="";
        // The main screen reports Main; any other activity reports its simple class name, for
        // example ShopActivityNew.
        if (activity instanceof MainActivity_pt_new) {
            cPage="Main";
        }else{
            cPage+=activity.getClass().getSimpleName();
        }
        String mobile="";
        // An absent mobile is sent as an empty string, not as the text null that concatenation
        // would produce.
        if(MyInfoUtil.getInstance().getMobile()!=null){
            mobile=MyInfoUtil.getInstance().getMobile();
        }

        // Built by concatenation: uid goes in as a bare number, envType as the quoted string "0",
        // and inApp as the quoted string "true"; every other value is wrapped in quotes exactly as
        // obtained.
        String dataJson="{" +
                "\"uid\""+":"+user_id+","+    //用户uid
                "\"uuid\":\""+deviceUUID+"\""+","+//设备uuid
                "\"envType\":\""+termType+"\""+","+//设备类型
                "\"sn\":"+"\""+deviceId+"\""+","+//设置序列号
                "\"appver\":"+"\""+appVer+"\""+","+//app 版本号
                "\"chr\":"+"\""+chr+"\""+","+//终端类型
                "\"token\":\""+accessToken+"\""+","+//token
                "\"activity\":"+"\""+cPage+"\""+","+//当前页面
                "\"inApp\":\"true\""+","+//inApp
                "\"mobile\":"+"\""+mobile+"\""+
                "}";



        return dataJson;
    }
    /**
     * 处理分享
     */

    @Override
    public void handleShare(final String data, final Activity acitivity, final View rootView) {
        // The popup is created and shown inside runOnUiThread, so parsing and display both happen
        // there. The outer catch only covers posting the Runnable.
        try {
            acitivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SharePojo sharePojo;
                    try {
                        // A payload that fails to parse is logged and the share is dropped without
                        // showing anything.
                        sharePojo = GsonUtil.getCommonGson().fromJson(data, new TypeToken<SharePojo>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }


                    // Image source order is inline imageData first, then imageUrl, then a
                    // text-only popup. A null parse result, for example from the JSON text null,
                    // ends the share.
                    if(sharePojo !=null && !StringUtils.isEmpty(sharePojo.getImageData())){
                        shareUtil=new SharePopupWindow(acitivity, sharePojo.getLink(),sharePojo.getTitle(), sharePojo.getDesc(), sharePojo.getImageData());
                    }else if(sharePojo !=null && !StringUtils.isEmpty(sharePojo.getImageUrl())){
                        shareUtil=new SharePopupWindow(acitivity, sharePojo.getLink(),sharePojo.getTitle(), sharePojo.getDesc(), sharePojo.getImageUrl());
                    }else if(sharePojo !=null){
                        shareUtil=new SharePopupWindow(acitivity, sharePojo.getLink(),sharePojo.getTitle(), sharePojo.getDesc());
                    }else{
                        return;
                    }
                    if(shareUtil!=null) {
                        // The tracking tag embeds H5Sharecode; code 12 gives
                        // event-banner-share-12-. The code is then reset to empty, so a later
                        // share without a new code does not reuse it.
                        shareUtil.setMaiDianCanSu("event-banner-share-"+LanvavioActionHandler.H5Sharecode+"-");
                        shareUtil.showSharePopForH5(rootView);
                        LanvavioActionHandler.H5Sharecode="";
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 判断当前webview url请求是否需要隐藏顶部导航栏
     */
    @Override
    public boolean isHideNavBar(String pageUrl) {


        // pageUrl must be non-null; lower-casing first makes every keyword test below
        // case-insensitive.
        pageUrl=pageUrl.toLowerCase();



        //APP 文件路径等,不显示导航栏
        if(pageUrl.contains(LanvavioActionHandler.APP_FILE_URL) || pageUrl.startsWith("hybird://") || pageUrl.contains("build/www/shop")){
            return true;
        }else if(pageUrl.contains("sugarcare")){
            //hybird 调用原生的隐藏
            //H5中 activity 并且不包含newactivity 就隐藏，
            //H5中 含有build/www/shop 就隐藏，
            //H5中 含有hidenav=true 就隐藏，
            //event 活动页面

            if(( pageUrl.startsWith("hybird://") || (pageUrl.contains("activity") && !pageUrl.contains("newactivity")))
                    || pageUrl.contains("build/www/shop") || pageUrl.contains("hidenav=true") || pageUrl.contains("mall-h5")
                    || pageUrl.contains("mall-wechat")|| pageUrl.contains("quick-answer")|| pageUrl.contains("diabetes-knowledge")|| pageUrl.contains("foodmenu")|| pageUrl.contains("event")
                    ) {
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean isNeedHandlerBackKeyPress() {
        // The back key is claimed while the share popup is showing; otherwise the base class
        // decides.
        if(shareUtil!=null){
            if( shareUtil.getmPopupWindow()!=null && shareUtil.getmPopupWindow().isShowing()){
                return true;
            }
        }

        return super.isNeedHandlerBackKeyPress();
    }


    @Override
    public void pickImgForActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ChooseSingleImageActionHandler.pickImgForActivityResult( activity,  requestCode,  resultCode,  data);
    }

    /**
     * 切换显示底部bar
     *
     * @return 默认false,返回true表示处理了
     */
    @Override
    public boolean showOrHideTabBar(final Activity activity, View rootView, String param, final int visible) {
        try{
            // Only MainActivity_pt_new is handled; true is returned as soon as the change is
            // posted, before it runs on the UI thread. Other activities get false so the caller
            // can fall back.
            if ( activity instanceof MainActivity_pt_new) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity_pt_new) activity).setTabBarAnimVisible(visible);
                    }
                });
                return true;

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }











    @Override
    public void startIntent(String intentData, Activity context, String data) {
        // Activities that are not BaseTopActivity are ignored without any error or result.
        if(context instanceof BaseTopActivity) {
            IntentUtil.startIntent(intentData, (BaseTopActivity) context, data);
        }
    }

    @Override
    public void startIntentBllActivity(Activity activity, String url) {
        // Opens the URL in ShopActivityNew, passing it under the LanvavioActionHandler.PageToUrl
        // extra.
        Intent intent = new Intent(activity, ShopActivityNew.class);
        intent.putExtra(LanvavioActionHandler.PageToUrl, url);
        activity.startActivity(intent);
    }

    @Override
    public void upLoadPicForLanvavio(GWResponseListener listener, List<String> filePaths, Context context) {
        // The base implementation runs first; a LanvavioUploadFileManager is then started with the
        // same listener, paths and context.
        super.upLoadPicForLanvavio(listener, filePaths, context);

        new LanvavioUploadFileManager(listener,filePaths,context).start();
    }

    @Override
    public String checkH5Version(String webViewUrl) {
        // No page has an H5 version here; null is returned for every URL.
        return null;
    }

    //单例模式  加载时不会初始化，使用时才会初始化，并且只被初始化一次
    private static class SingletonHolder{private  static final PTLanvavioProxyHelper INSTANCE=new PTLanvavioProxyHelper();}
    /**
     * Private so that instances come only from SingletonHolder.
     */
    private PTLanvavioProxyHelper(){}
}
