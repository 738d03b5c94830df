/*
 * Maps a fixed set of URL strings to navigation. Only FLUTTER_PAGE_URL and NATIVE_LOGIN_PAGE_URL
 * start an activity. The fragment page and native page URLs return true without doing anything
 * else, and any other URL returns false. The shorter overloads fill in the patient app type and a
 * null container name and parameter map. Any Throwable raised while starting an activity is
 * caught, and because result is set to true only after startActivity returns, the call then
 * reports false.
 */
package com.welletix.flutter.boost;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

public class PageRouter {

    public static final String FLUTTER_FRAGMENT_PAGE_URL = "sample://flutterFragmentPage";
    public static final String FLUTTER_PAGE_URL = "sample://flutterPage";
    public static final String NATIVE_PAGE_URL = "sample://nativePage";
    public static final String NATIVE_LOGIN_PAGE_URL = "jkys://loginPage";
    public static final String HEALTH_RECORDS_REPORT_CONTAINER_NAME = "health_records_report";

    /**
     * Mutable static app type, default patient (0), that decides which login screen
     * NATIVE_LOGIN_PAGE_URL opens.
     */
    public static int APP_TYPE = 0;

    public static final int APP_TYPE_PATIENT=0;
    public static final int APP_TYPE_DOCTOR=1;

    public static boolean openPageByUrl(Context context, String url, int app_type) {
        return openPageByUrl(context, url, app_type, null, null);
    }

    public static boolean openPageByUrl(Context context, String url) {
        return openPageByUrl(context, url, APP_TYPE_PATIENT,  null, null);
    }

    public static boolean openPageByUrl(Context context, String url, String containerName, HashMap<String, Object> containerParams) {
        return openPageByUrl(context, url, APP_TYPE_PATIENT, containerName, containerParams);
    }

    public static boolean openPageByUrl(Context context, String url, int app_type, String containerName, HashMap<String, Object> containerParams) {
        boolean result = false;
        try {
            if (TextUtils.equals(url, FLUTTER_PAGE_URL)) {
                    Intent intent = new Intent(context, FlutterPageActivity.class);
                    // A null map leaves the extra absent, so FlutterPageActivity reads null
                    // parameters.
                    if (containerParams != null) {
                        intent.putExtra("containerParams", containerParams);
                    }
                    // A null or empty name leaves the extra out, and FlutterPageActivity then uses
                    // "flutterPage".
                    if (!TextUtils.isEmpty(containerName)) {
                        intent.putExtra("containerName", containerName);
                    }
                    context.startActivity(intent);
                result = true;
            } else if (TextUtils.equals(url, FLUTTER_FRAGMENT_PAGE_URL)) {

                result = true;
            } else if (TextUtils.equals(url, NATIVE_PAGE_URL)) {
                result = true;
            }else if (TextUtils.equals(url, NATIVE_LOGIN_PAGE_URL)) {
                // The login target follows the static APP_TYPE. With any value other than 0 or 1,
                // no activity starts, yet true is still returned.
                if (APP_TYPE == APP_TYPE_DOCTOR){
                    Intent intent = new Intent();
                    // The target is named by a class string within this app's package, so this
                    // class needs no compile-time reference to the login activity.
                    intent.setClassName(context.getPackageName(),"com.welletix.logininfo.area_login.LoginActivity");
                    context.startActivity(intent);
                }else if (APP_TYPE == APP_TYPE_PATIENT){
                    Intent intent = new Intent();
                    intent.setClassName(context.getPackageName(),"com.welletix.area_patient.area_login.LoginActivity");
                    context.startActivity(intent);
                }
                result = true;
            }
        } catch (Throwable t) {
        }
        return result;
    }
}
