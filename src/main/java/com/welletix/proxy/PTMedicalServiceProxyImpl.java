/*
 * Implements the medical service proxy by sending navigation to MainSelector and first-login
 * startup to a new DownLoadUtil.
 */
package com.welletix.proxy;

import android.content.Context;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.tools.MainSelector;
import com.dorsafen.proxy.MedicalServiceProxyImpl;
import com.ixrelor.util.DownLoadUtil;

public class PTMedicalServiceProxyImpl implements MedicalServiceProxyImpl.MedicalServiceProxy {
    @Override
    public void goToMain() {
        MainSelector.gotoTargetActivity();
    }

    @Override
    public void startWithFirstLogin(Context context, GWResponseListener gwResponseListener) {
        // A fresh DownLoadUtil is built on each call, and the listener receives its result.
        new DownLoadUtil(context, null, true)
                .startWithFirstLogin(gwResponseListener);
    }
}
