/*
 * Holds the settings of one gateway request as a plain bean: method, api path, action, a query
 * map, a body as a raw map or as a Gson JsonObject, the result class, a list flag, a request code
 * and a cache key. It has no logic, so each getter returns what its setter stored, or null, false
 * or 0 by default. Its fields match the parameters of GWApiPresent.commonRequestList: methodType,
 * queryMap, bodyMap, tClass, apiPath, action, requestCode and cacheKey.
 */
package com.welletix.jkysnetwork.model;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * A gateway request for the "gwRequest" action: method, api path, action name, query or body,
 * the result class and the listener that receives the parsed result.
 */
public class GWRequestModel<T> extends NetworkListenerBase {
    private HttpMethodType methodType;
    private String apiPath;
    private String action;
    /**
     * Raw Map, so neither key nor value types are checked when it is set.
     */
    private Map queryMap;
    private Map bodyMap;
    private JsonObject body;
    private Class<T> tClass;
    private boolean isList;
    /**
     * Defaults to 0. GWApiPresent.commonPut also reports 0 to its listener.
     */
    private int requestCode;
    private String cacheKey;

    public HttpMethodType getMethodType() {
        return methodType;
    }

    public void setMethodType(HttpMethodType methodType) {
        this.methodType = methodType;
    }

    public String getApiPath() {
        return apiPath;
    }

    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Map getQueryMap() {
        return queryMap;
    }

    public void setQueryMap(Map queryMap) {
        this.queryMap = queryMap;
    }

    public Map getBodyMap() {
        return bodyMap;
    }

    public void setBodyMap(Map bodyMap) {
        this.bodyMap = bodyMap;
    }

    public JsonObject getBody() {
        return body;
    }

    public void setBody(JsonObject body) {
        this.body = body;
    }

    public Class<T> gettClass() {
        return tClass;
    }

    public void settClass(Class<T> tClass) {
        this.tClass = tClass;
    }

    public boolean isList() {
        return isList;
    }

    public void setList(boolean list) {
        isList = list;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }
}
