/*
 * Holds one process-wide CommonProxy in a static field and defines the lifecycle and receiver
 * callbacks that proxy must implement.
 */
package com.welletix.proxy;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class SDKCommonProxyImpl {
    private static CommonProxy baseProxy;

    /**
     * Returns null until setCommonProxy is called; each later call replaces the previous proxy.
     */
    public static CommonProxy getCommonProxy() {
        return baseProxy;
    }

    public static void setCommonProxy(CommonProxy proxy) {
        baseProxy = proxy;
    }

    public interface CommonProxy {
        void onResume(Activity activity);

        void onPause(Activity activity);

        void onPageStart(Activity activity, Fragment fragment);

        void onPageEnd(Activity activity, Fragment fragment);

        void onPageStart(Activity activity);

        void onPageEnd(Activity activity);

        void registerReceiverByNeed();
    }
}
