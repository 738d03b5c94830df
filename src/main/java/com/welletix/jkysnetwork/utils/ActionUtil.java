/*
 * Static helpers that put request header and query entries into maps: user identity (chr, uid),
 * token, action name, client type, app version and client info. The helpers build on one another,
 * so each one runs the smaller helpers first and then adds its own key. The header builders layer
 * the same way: ACTION, then APP-VERSION, then CLIENT-INFO. The class also holds a base URL that
 * can be changed at runtime.
 */
package com.welletix.jkysnetwork.utils;

import android.content.Context;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.network.proxy.GwAppProxy;

import java.util.HashMap;
import java.util.Map;

public class ActionUtil {
    /**
     * Public and mutable through setBaseUrl, so readers see whichever value was assigned last.
     */
    public static String baseUrl = "http://api.qa.health-service.example:8091";

    public static void addAppVerToHeaderMap(Context context, Map<String, String> map) {
        String ver = DeviceUtil.getAppVer(context);
        map.put("APP-VERSION", ver);
    }

    /**
     * Takes a raw Map, so the uid is stored exactly as getUid returns it, with no conversion to
     * text.
     */
    public static void addCLT_UID(Map map) {
        map.put("chr", BaseCommonUtil.CHRTYPE);
        map.put("uid", BaseCommonUtil.getUid());
    }

    public static void addCLT_UID_TOKEN(Map map) {
        addCLT_UID(map);
        map.put("token", BaseCommonUtil.getToken());
    }

    /**
     * Keys are added in the order chr, uid, token, action; a key already in the map is
     * overwritten.
     */
    public static void addCLT_UID_TOKEN_ACTION(Map map, String actionName) {
        addCLT_UID_TOKEN(map);
        map.put("action", actionName);
    }

    public static void addCLT_UID_clienttype(Map map) {
        addCLT_UID(map);
        addClientType(map);
    }

    public static void addClientInfoAndAppVerToHeaderMap(Context context, Map<String, String> map) {
        addAppVerToHeaderMap(context, map);
        addClientInfoToHeaderMap(map);
    }

    public static void addClientInfoToHeaderMap(Map<String, String> map) {
        map.put("CLIENT-INFO", "android");
    }

    public static void addClientType(Map map) {
        map.put("clientType", 2);
    }

    public static HashMap<String, String> getCommonHeaderMap(String action) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ACTION", action);
        return map;
    }

    public static HashMap<String, String> getCommonHeaderMapOne(Context context, String action) {
        HashMap<String, String> map = getCommonHeaderMap(action);
        addAppVerToHeaderMap(context, map);
        return map;
    }

    /**
     * For action "x" this yields ACTION=x, APP-VERSION=<app version>, CLIENT-INFO=android.
     */
    public static HashMap<String, String> getCommonHeaderMapTwo(Context context, String action) {
        HashMap<String, String> map = getCommonHeaderMapOne(context, action);
        addClientInfoToHeaderMap(map);
        return map;
    }

    public static HashMap<String, String> getCommonHeaderMap_APPVersion_ClientInfo() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Reads the context from GwAppProxy.context instead of taking one as a parameter.
        addClientInfoAndAppVerToHeaderMap(GwAppProxy.context, map);
        return map;
    }

    public static HashMap<String, String> getCommon_CHR_UID_ClientTYpe_QueryMap() {
        HashMap<String, String> map = getCommon_CHR_UID_QueryMap();
        addClientType(map);
        return map;
    }

    public static HashMap<String, String> getCommon_CHR_UID_QueryMap() {
        HashMap<String, String> map = new HashMap();
        map.put("chr", BaseCommonUtil.CHRTYPE);
        // Concatenating "" turns the uid into its text form, so a uid of 42 is stored as "42".
        map.put("uid", BaseCommonUtil.getUid() + "");
        return map;
    }

    public static void setBaseUrl(String baseUrl){
        ActionUtil.baseUrl = baseUrl;
    }
}
