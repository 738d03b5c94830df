/*
 * Supplies the app-side hooks that the network layer's GwAppProxy.IGwProxy interface asks for: a
 * client type value, a forced re-login sent to the activity on top, a file cache whose file name
 * is the MD5 of the key, a toast plus sound for coin messages, and the gateway base URL. The class
 * keeps no state of its own. Each method calls out to base utilities.
 */
package com.welletix.gwproxy;

import android.content.Context;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.FileUtil;
import com.welletix.jkysbase.MD5;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysbase.proxy.BaseProxyImpl;
import com.welletix.network.proxy.GwAppProxy;
import com.welletix.tools.PlayMusicUtils;
import com.welletix.tools.RouterCommonUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Gw代理
 */
public class GwApproxyImp implements GwAppProxy.IGwProxy {
    @Override
    public int getClientType() {
        return 2;
    }

    @Override
    public void forceLogin() {
        // Routing needs an activity, so with no activity on top the call does nothing.
        if (BaseTopActivity.getTopActivity() != null) {
            try {
                RouterCommonUtil.getResult("MainProvider", "LoginAction", "forcedReLogin", BaseTopActivity.getTopActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void saveCache(final String key, final String value) {
        // The write runs on an io thread and this method returns at once, so a getCashObject call
        // made right after may not find the new value yet. No callback reports when the write is
        // done.
        Observable.just(value)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The file name is the MD5 of the key, so the same key always maps to the
                        // same fixed-length name, which getCashObject relies on.
                        FileUtil.saveJson(BaseCommonUtil.context, value, MD5.getMD5Str(key));
                    }
                });
    }

    @Override
    public Object getCashObject(String key, Class tClass) {
        // Reads back what saveCache wrote for the same key.
        return FileUtil.getJsonObj(BaseCommonUtil.context, MD5.getMD5Str(key), tClass);
    }

    @Override
    public void showCoin(String text) {
        // The application context from the base proxy feeds both the toast and the sound.
        Context context = BaseProxyImpl.getBaseProxy().getApplicationContext();
        ZernToast.showToast(context, text);
        PlayMusicUtils.playMusic(context);
    }

    @Override
    public String getGwApiBaseUrl() {
        return "https://apigw.example/";
    }
}
