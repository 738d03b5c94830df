// Stand-in for the router library com.spinytech.macore, written for this project.
// A request to the router: the process (domain), the provider and action names, string data and
// one request object. The setters chain.
package com.spinytech.macore.router;

import java.util.HashMap;

public class RouterRequest<T> {
    private String domain;
    private String provider;
    private String action;
    private final HashMap<String, String> data = new HashMap<>();
    private T requestObject;

    public RouterRequest<T> domain(String domain) {
        this.domain = domain;
        return this;
    }

    public RouterRequest<T> provider(String provider) {
        this.provider = provider;
        return this;
    }

    public RouterRequest<T> action(String action) {
        this.action = action;
        return this;
    }

    public RouterRequest<T> data(String key, String value) {
        data.put(key, value);
        return this;
    }

    public RouterRequest<T> reqeustObject(T requestObject) {
        this.requestObject = requestObject;
        return this;
    }

    public HashMap<String, String> getData() {
        return data;
    }

    public T getRequestObject() {
        return requestObject;
    }

    String getProvider() {
        return provider;
    }

    String getAction() {
        return action;
    }
}
