/*
 * Describes one request to a service reached at its own base url: the action to take, base and api
 * url, optional header, query and body maps, the result class, a retry count, an io flag and the
 * ResponseListener for the answer. It is a plain bean with no logic. Each getter returns what its
 * setter stored, or null, 0 or false by default. Nothing here checks that the fields an action
 * needs are set.
 */
package com.welletix.jkysnetwork.model;

import com.welletix.jkysbase.listener.ResponseListener;

import java.io.Serializable;
import java.util.Map;

/**
 * A request to a service outside the gateway ("noGWCommonRequestAction"): base url and api url,
 * what to do (action), maps, the result class (null: the raw body) and the listener.
 */
public class MaActionHospitalRequestModel implements Serializable {
    /**
     * Every request names one of these six values as its action; the enum's order, and so its
     * ordinal values, follow this list.
     */
    public enum Action {
        CHANGURL, GET, GETJSON, PUT, POST, UPLOADFILE
    }

    private Action action;
    private String baseUrl;
    private String apiurl;
    private int requestCode;
    /**
     * Header and query values are Strings only, while the body map below takes any Object as a
     * value.
     */
    private Map<String, String> headMap;
    private Map<String, String> queryMap;
    /**
     * Object values, so a body field can be a number, a nested map or a list rather than text.
     */
    private Map<String, Object> bodyMap;
    /**
     * Raw Class, with no type tie to the listener; nothing here checks that the two agree.
     */
    private Class tclass;
    /**
     * Stored as given with no range check; 0 by default.
     */
    private int retryTime;
    private boolean io;
    private ResponseListener listener;

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getApiurl() {
        return apiurl;
    }

    public void setApiurl(String apiurl) {
        this.apiurl = apiurl;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public Map<String, String> getHeadMap() {
        return headMap;
    }

    public void setHeadMap(Map<String, String> headMap) {
        this.headMap = headMap;
    }

    public Map<String, String> getQueryMap() {
        return queryMap;
    }

    public void setQueryMap(Map<String, String> queryMap) {
        this.queryMap = queryMap;
    }

    public Map<String, Object> getBodyMap() {
        return bodyMap;
    }

    public void setBodyMap(Map<String, Object> bodyMap) {
        this.bodyMap = bodyMap;
    }

    public Class getTclass() {
        return tclass;
    }

    public void setTclass(Class tclass) {
        this.tclass = tclass;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public boolean isIo() {
        return io;
    }

    public void setIo(boolean io) {
        this.io = io;
    }

    public ResponseListener getListener() {
        return listener;
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }
}
