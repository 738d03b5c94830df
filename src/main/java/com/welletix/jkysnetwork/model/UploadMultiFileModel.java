/*
 * Describes one multipart upload of several files: base url and path, method, extra headers, plain
 * form fields, a map from part name to file, the class the answer is parsed into, and the RxJava 2
 * observer that receives it. It is a plain bean, and each getter returns what its setter stored.
 * Unlike UploadSingleFileModel, which has one fileKey and one file, the part names here are the
 * keys of fileMap.
 */
package com.welletix.jkysnetwork.model;

import io.reactivex.Observer;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

/**
 * Several files to upload (multipart, each under its map key) with extra form fields.
 */
public class UploadMultiFileModel<T> implements Serializable {
    private String baseUrl;
    private String url;
    private HttpMethodType methodType;
    /**
     * Headers for this upload only, String to String.
     */
    private Map<String, String> header;
    /**
     * Sent as plain form fields beside the file parts.
     */
    private Map<String, String> extraParams;
    /**
     * Each key is the part name its file goes under; a map keeps one value per key, so two files
     * can't share a part name.
     */
    private Map<String, File> fileMap;
    private Class<T> tClass;
    /**
     * An io.reactivex (RxJava 2) observer, typed to the same T as tClass.
     */
    private Observer<T> observer;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HttpMethodType getMethodType() {
        return methodType;
    }

    public void setMethodType(HttpMethodType methodType) {
        this.methodType = methodType;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public Map<String, File> getFileMap() {
        return fileMap;
    }

    public void setFileMap(Map<String, File> fileMap) {
        this.fileMap = fileMap;
    }

    public Class<T> gettClass() {
        return tClass;
    }

    public void settClass(Class<T> tClass) {
        this.tClass = tClass;
    }

    public Observer<T> getObserver() {
        return observer;
    }

    public void setObserver(Observer<T> observer) {
        this.observer = observer;
    }
}
