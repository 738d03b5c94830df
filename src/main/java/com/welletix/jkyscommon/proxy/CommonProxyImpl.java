package com.welletix.jkyscommon.proxy;

import android.app.Activity;
import android.content.Context;

import com.welletix.jkysbase.bassclass.BaseTopActivity;

/**
 * Description: 基础模块代理类
 *
 * <br/>
 *
 */
public class CommonProxyImpl {
    /**
     * Holds one proxy for the whole process. It stays null until setCommonProxy is called.
     */
    private static CommonProxy baseProxy;

    /**
     * Returns null before setCommonProxy has run, so callers must handle null.
     */
    public static CommonProxy getCommonProxy() {
        return CommonProxyImpl.baseProxy;
    }
    /**
     * Replaces any earlier proxy; the last call wins for every caller of getCommonProxy. All
     * CommonProxy methods are reached only through this single instance.
     */
    public static void setCommonProxy(CommonProxy dataProxy) {
        CommonProxyImpl.baseProxy = dataProxy;
    }

    /**
     * Description: 代理接口类
     * <br/>
     *
     */
    public interface CommonProxy {

        /**
         * 获取H5页面地址
         *
         * @return
         */
        public String getH5_PATH();

        /**
         * 打开H5页面
         *
         * @param act
         * @param url
         */
        public void openH5Page(Activity act, String url);

        /**
         * 插入上传日志
         * @param mess
         */
        public void insertLog(String mess);

        /**
         * 提示重新登录
         * @param act
         */
        public void ForcedReLogin(Activity act);

        /**
         * 新浪微博AccessToken
         *
         * @return
         */
        public String getCHR_WEIBO_AccessToken();

        /**
         * 腾讯QQ的APP_ID
         *
         * @return
         */
        public String getConst_CHR_QQ_APP_ID();

        /**
         * 跳转
         *
         * @param SHOWLOGINACTIVITY_URI
         * @param act
         * @param args
         */
        public void startIntent(String SHOWLOGINACTIVITY_URI, BaseTopActivity act, String args);

        /**
         * 跳转登录页
         * @param context
         */
        public boolean showLoginActivity(final Context context);

        /**
         * 获取分享需要用到的icon
         * @param
         */
        public String getSHARE_ICON_URL();

        /**
         * 获取分享需要用到的appid
         * @return
         */
        public String getWXEntryActivity_APPID();

        /**
         * 微信Api分享需要的数据
         * @param str
         */
        public void setWXEntryActivitysharedmessage(String str);


        /**
         * 微信回调之后的处理
         * @param loged
         */
        public void setWXEntryActivityloged(boolean loged);

        /**
         * 微信回调之后的处理
         * @param isShare
         */
        public void setWXEntryActivityisShare(boolean isShare);

       /**
        * 微信回调之后的处理
        * @param rewards
        */
        public void setWXEntryActivityShareReward(boolean rewards);

        /**
         * 是否检测网络，控制开关
         * @return
         */
        public String getConst_NET_CHECK_SHOW();
    }
}
