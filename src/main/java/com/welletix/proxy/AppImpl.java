package com.welletix.proxy;

/**
 * Holds what the app hands the social and chat modules (the app proxy), as SDKCommonProxyImpl
 * does for the SDK.
 */
public class AppImpl {
    private static AppRroxy appRroxy;

    public static AppRroxy getAppRroxy() {
        return appRroxy;
    }

    public static void setAppRroxy(AppRroxy proxy) {
        appRroxy = proxy;
    }

    public interface AppRroxy {
        String getH5_PATH();
    }
}
