package com.welletix.jkysbase.proxy;

import android.content.Context;

/**
 * The application hands in its context here, for library code that has none.
 */
public class BaseProxyImpl {
    private static BaseProxy baseProxy;

    public interface BaseProxy {
        Context getApplicationContext();
    }

    public static BaseProxy getBaseProxy() {
        return baseProxy;
    }

    public static void setBaseProxy(BaseProxy proxy) {
        baseProxy = proxy;
    }
}
