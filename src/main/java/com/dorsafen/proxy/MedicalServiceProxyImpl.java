/*
 * Keeps a single MedicalServiceProxy in a static field shared by the whole process; setProxy
 * installs it, and getProxy returns it, or null before any setProxy call.
 */
package com.dorsafen.proxy;

import android.content.Context;

import com.welletix.jkysbase.listener.GWResponseListener;

/**
 * 此类用来管理 MedicalServiceProxy
 */
public class MedicalServiceProxyImpl {

    private static MedicalServiceProxy Proxy;
    public static MedicalServiceProxy getProxy() {
        return Proxy;
    }

    public static void setProxy(MedicalServiceProxy proxy) {
        Proxy = proxy;
    }

    public interface MedicalServiceProxy{

        void startWithFirstLogin(Context mContext , GWResponseListener listener);

        void goToMain();

    }

}
