/*
 * Compile-time string constants for the shop protocol: parameter names, data action names and the
 * http, native-call: and native markers. Because static final String literals are inlined into the
 * classes that use them, changing a value here also requires recompiling those classes.
 */
package com.gallador.util;

public final class ShopConstant {

    // 以下是shop参数协议
    public static final String shop = "shop";
    public static final String test = "test";
    public static final String pageMall = "page-mall";
    public static final String open = "open";

    public static final String copyWord = "copyWord";
    public static final String openShare = "openShare";
    public static final String configNavBar = "configNavBar";
    public static final String hideNavBar = "hideNavBar";
    public static final String showNavBar = "showNavBar";
    public static final String hideTabBar = "hideTabBar";
    public static final String showTabBar = "showTabBar";
    public static final String subPageParam = "subPageParam";

    // 以下是shop data 字段
    public static final String asyncGetUserInfo = "asyncGetUserInfo";
    public static final String callLogin = "callLogin";
    public static final String wxpay = "wxpay";
    public static final String aliPay = "aliPay";
    public static final String yinLianPay = "yinLianPay";
    /**
     * The value repeats page- twice and is not derived from the field name, so keep it exactly as
     * written.
     */
    public static final String pageForumTopicMyspace = "page-page-forum-topic-myspace";
    public static final String openMall = "openMall";
    public static final String hybird = "hybird";
    public static final String callNativeBack = "callNativeBack";
    public static final String callLogout = "callLogout";
    public static final String redirect = "redirect";
    public static final String closeBrowser = "closeBrowser";

    /**
     * nativeCall is the only value that ends in a colon, and Http is lowercase, so anything
     * matched against these must use that exact spelling.
     */
    public static final String Http = "http";
    public static final String nativeCall = "native-call:";
    public static final String Native = "native";
}
