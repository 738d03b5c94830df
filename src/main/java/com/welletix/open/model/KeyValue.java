package com.welletix.open.model;

import org.litepal.crud.DataSupport;

/**
 * One entry of the app's key-value store (a LitePal table).
 */
public class KeyValue extends DataSupport {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
