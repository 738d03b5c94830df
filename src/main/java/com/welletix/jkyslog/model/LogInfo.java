/*
 * LitePal DataSupport record of one log event, held in the database until upload. featureStr is
 * the persisted text field for the features, while feature holds them as a map; nothing here
 * converts between the two, so callers must keep both in step. Header fields stay at their
 * defaults until HeaderUtil sets them.
 */
package com.welletix.jkyslog.model;

import org.litepal.crud.DataSupport;

import java.util.HashMap;

/**
 * One log record, kept in the database until it is uploaded: the event, its time, the features
 * (as a map, stored as featureStr) and the header fields HeaderUtil fills in.
 */
public class LogInfo extends DataSupport {
    /**
     * id has only a getter because LitePal assigns it on save; LogUpload takes the first and last
     * ids of a batch as the range to delete, narrowing both to int.
     */
    private long id;
    private String eventName;
    /**
     * Event time as a long; nothing here converts or checks it.
     */
    private long logtime;
    private String featureStr;
    /**
     * The Java transient keyword keeps this map out of default serialization; because it is a
     * HashMap of Object, callers can put mixed value types into it.
     */
    private transient HashMap<String, Object> feature;
    private String appid;
    private long uid;
    private String appVersion;
    private String os;
    private String osVersion;
    private String deviceModel;
    private String network;
    /**
     * latitude and longitude stay 0.0 while LocationUtil has no position, so a 0,0 pair in a
     * record can mean no fix was available.
     */
    private double latitude;
    private double longitude;

    public long getId() {
        return id;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public long getLogtime() {
        return logtime;
    }

    public void setLogtime(long logtime) {
        this.logtime = logtime;
    }

    public String getFeatureStr() {
        return featureStr;
    }

    public void setFeatureStr(String featureStr) {
        this.featureStr = featureStr;
    }

    public HashMap<String, Object> getFeature() {
        return feature;
    }

    public void setFeature(HashMap<String, Object> feature) {
        this.feature = feature;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
