/*
 * Serializable holder of one GET request's base URL, path, header and query maps, raw-body
 * observer, and response-processing flag. RequestAction reads it.
 */
package com.welletix.jkysnetwork.model;

import io.reactivex.Observer;

import java.io.Serializable;
import java.util.Map;

import okhttp3.ResponseBody;

public class RequestModel implements Serializable {
    private String baseUrl;
    private String path;
    private Map<String, String> headMap;
    private Map<String, String> queryMap;
    /**
     * Receives the raw OkHttp ResponseBody, with no conversion to a model class.
     */
    private Observer<ResponseBody> observer;
    /**
     * When true, RequestAction calls getRequestAsync; otherwise it calls getRequest.
     */
    private boolean isRespProcessAsync;

    public String getBaseUrl() {
        return baseUrl;
    }

    public Map<String, String> getHeadMap() {
        return headMap;
    }

    public Observer<ResponseBody> getObserver() {
        return observer;
    }

    public String getPath() {
        return path;
    }

    public Map<String, String> getQueryMap() {
        return queryMap;
    }

    public boolean isRespProcessAsync() {
        return isRespProcessAsync;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setHeadMap(Map<String, String> headMap) {
        this.headMap = headMap;
    }

    public void setObserver(Observer<ResponseBody> observer) {
        this.observer = observer;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setQueryMap(Map<String, String> queryMap) {
        this.queryMap = queryMap;
    }

    public void setRespProcessAsync(boolean respProcessAsync) {
        isRespProcessAsync = respProcessAsync;
    }
}
