package com.welletix.sailerxwalkview.action;

import android.app.Activity;
import android.view.View;

import org.json.JSONException;

/**
 * One handler of the web pages' native calls: handlerUrl answers true when it handled the named
 * method. The static fields hold the state the calls share: the pending call ids and web views
 * (answered later, e.g. after a payment or a login), the H5 package versions and update flags.
 */
public abstract class LanvavioActionHandler {
    /** The app's own package; a page whose url holds it is an app page. */
    public static final String APP_FILE_URL = "cn.daltevik.wentang";
    /** The extra (and fragment argument) that names the page a web screen opens. */
    public static final String PageToUrl = "pageToUrl";

    public static int CURRENT_H5FILES_VERSION = 0;
    public static int CURRENT_H5FILES_VERSION_SOCIAL = 0;
    public static int CURRENT_H5FILES_VERSION_INTERNETDRUGSTORE = 0;
    public static int NEW_H5FILES_VERSION = 0;
    public static int NEW_SOCIAL_VERSION = 0;
    public static boolean isUpDating = false;
    public static boolean social_isUpDating = false;
    public static boolean internet_Drug_store_isUpdating = false;

    public static String H5Sharecode = "";
    public static boolean isH5CallLogin = false;

    public static String currentCallId;
    public static View currentXWalkView;
    public static View currentXwalkViewNormal;
    public static String currentLoginCallId;
    public static String currentShareCallId;
    public static String currentNavBarCallId;
    public static String currentNavBarParam;
    public static View currentNavBarXwalkView;
    public static String currentPayAction;
    public static String currentPayCallId;
    public static View currentPayXwalkView;

    public abstract boolean handlerUrl(String action, String param, Activity currentActivity, View currentXWalkView,
                                       String currentCallId) throws JSONException;
}
