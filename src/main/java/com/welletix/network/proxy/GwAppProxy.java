package com.welletix.network.proxy;

import android.content.Context;

/**
 * Holds what the app hands the network module (SetProxyAction): its gateway proxy and context.
 */
public class GwAppProxy {
    public static Context context;
    private static IGwProxy iGwProxy;

    public static IGwProxy getiGwProxy() {
        return iGwProxy;
    }

    public static void setiGwProxy(IGwProxy proxy) {
        iGwProxy = proxy;
    }

    public interface IGwProxy {
        int getClientType();

        void forceLogin();

        void saveCache(String key, String value);

        Object getCashObject(String key, Class tClass);

        void showCoin(String text);

        String getGwApiBaseUrl();
    }
}
