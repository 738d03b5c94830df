/*
 * Maps the device's Build.BRAND to a push-channel brand name, caches it in a static field, and
 * uses that name to decide whether a third-party push service is needed. It can also read one
 * Android system property by running the getprop shell command. isDoNotNeedGetui goes through
 * getBrandForPush, so the first call from either one fills the cache.
 */
package com.welletix.jkysim.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class BrandUtils {
    /**
     * Written by getBrandForPush; while it is null or empty, the next call works it out again from
     * Build.BRAND.
     */
    public static String CURRENT_BRAND;
    /**
     * 获取当前品牌的简介
     */

    public static String getBrandForPush() {
         /* 避免多次字符串比较判断，消耗性能，此处取static缓存*/
        if (!TextUtils.isEmpty(CURRENT_BRAND)) {
            return CURRENT_BRAND;
        }
        String currentBrand = android.os.Build.BRAND;
        /*荣耀与华为统一归为huawei*/
        if ("huawei".equalsIgnoreCase(currentBrand) || "honor".equalsIgnoreCase(currentBrand)) {
            CURRENT_BRAND = "huawei";
            return CURRENT_BRAND;
        }
        if ("xiaomi".equalsIgnoreCase(currentBrand)) {
            CURRENT_BRAND = "xiaomi";
            return CURRENT_BRAND;
        }
        // Any other brand is cached exactly as reported, with its original case.
        CURRENT_BRAND = currentBrand;
        return currentBrand;
    }


    /**
     * 获取系统属性
     *
     * @param propName 想要获取的属性key
     */

    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first line of the command's output is kept; an IOException is logged and
            // gives null.
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("xiaomi_miui_version", "Unable to read sysprop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("xiaomi_miui_version", "Exception while closing InputStream", e);
                }
            }
        }
        return line;
    }

    /**
     * 当前品牌是否需要个推即判断是小米还是华为
     */

    public static boolean isDoNotNeedGetui() {
        String brand = getBrandForPush();
        // True only when the brand came out as huawei or xiaomi, which includes Honor devices.
        return "xiaomi".equalsIgnoreCase(brand) || "huawei".equalsIgnoreCase(brand);
    }
}
