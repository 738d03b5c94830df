/*
 * Describes one multipart upload of a single file: base url and path, method, extra headers, plain
 * form fields, the part name and the file, the class the answer is parsed into, and the RxJava 2
 * observer that receives it. It is a plain bean with no logic. Each getter returns what its setter
 * stored, or null by default. UploadMultiFileModel is the same except that it holds a map of part
 * names to files instead of fileKey and file.
 */
package com.welletix.jkysnetwork.model;

import io.reactivex.Observer;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

/**
 * One file to upload (multipart, under fileKey) with extra form fields; the parsed answer goes
 * to the observer.
 */
public class UploadSingleFileModel<T> implements Serializable {
    private String baseUrl;
    private String url;
    private HttpMethodType methodType;
    private Map<String, String> header;
    private Map<String, String> extraParams;
    /**
     * The part name the file is sent under, kept apart from the form field names in extraParams.
     */
    private String fileKey;
    private File file;
    /**
     * The same T as the observer, so the parsed answer reaches it with that type.
     */
    private Class<T> tClass;
    /**
     * An io.reactivex (RxJava 2) observer, unlike the rx (RxJava 1) Subscriber in GWApiSubscriber.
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

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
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
