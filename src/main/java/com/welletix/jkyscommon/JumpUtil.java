package com.welletix.jkyscommon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welletix.tools.RouterCommonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens where a tap leads: a web page ("WEB_PAGE", the address) or one of the app's own pages
 * ("NATIVE", the page's name), through the app's page table (the router's IntentUtilAction).
 */
public class JumpUtil {
    public static final String WEB_PAGE = "WEB_PAGE";
    public static final String NATIVE = "NATIVE";
    /** The page that shows a web address. */
    private static final String PAGE_PUBLIC_WEB = "page-public-web";

    public static void jump(Context context, String type, String url) {
        if (context == null || TextUtils.isEmpty(type) || TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        if (WEB_PAGE.equals(type)) {
            data.put("targetstr", PAGE_PUBLIC_WEB);
            data.put("param", url);
        } else if (NATIVE.equals(type)) {
            data.put("targetstr", url);
        } else {
            return;
        }
        try {
            Intent intent = (Intent) RouterCommonUtil.getResult("MainProvider", "IntentUtilAction", "getIntent", context, data).getResult();
            if (intent != null) {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
