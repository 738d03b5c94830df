/*
 * Serializable bean for one blood sugar reading, filled either field by field or through the
 * sixteen-argument constructor, whose parameters follow the field order below. It carries several
 * times (collectTime, lclTime and dataTime as longs and day as a String), the reading as a float,
 * three int ids, and the String keyCode.
 */
package com.welletix.jkysinterface.model.resp.pt;

import java.io.Serializable;

/**
 * A blood sugar reading as the upload sends it: when and how it was taken, the value, the meter
 * and the local and server ids.
 */
public class SugarData implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * An int state, to which this class gives no meaning or range.
     */
    private int state;
    private String day;
    private long collectTime;
    private int collectMethod;
    private int collectTiming;
    /**
     * Stored as a float, so a value such as 5.6 is kept approximately, not exactly.
     */
    private float value;
    private String note;
    private String sn;
    /**
     * lclId, svrId and id are three separate int ids, and nothing here links or syncs them.
     */
    private int lclId;
    private int svrId;
    private int id;
    private long lclTime;
    private long dataTime;
    /**
     * Meter address as a string, the same kind of value that SugarUploadReq also carries once for
     * the whole list.
     */
    private String mac;
    /**
     * keyCode is the string that BloodsugarDeleteReq lists in order to delete readings.
     */
    private String keyCode;
    private String brand;

    /**
     * Leaves every number at zero and every String null until the setters run.
     */
    public SugarData() {
    }

    /**
     * Takes all sixteen fields in declaration order; because many ints and longs sit next to each
     * other, swapped arguments still compile, so match the parameter names carefully.
     */
    public SugarData(int state, String day, long collectTime, int collectMethod, int collectTiming, float value, String note, String sn, int lclId, int svrId, int id, long lclTime, long dataTime, String mac, String keyCode, String brand) {
        this.state = state;
        this.day = day;
        this.collectTime = collectTime;
        this.collectMethod = collectMethod;
        this.collectTiming = collectTiming;
        this.value = value;
        this.note = note;
        this.sn = sn;
        this.lclId = lclId;
        this.svrId = svrId;
        this.id = id;
        this.lclTime = lclTime;
        this.dataTime = dataTime;
        this.mac = mac;
        this.keyCode = keyCode;
        this.brand = brand;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public long getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public int getCollectMethod() {
        return collectMethod;
    }

    public void setCollectMethod(int collectMethod) {
        this.collectMethod = collectMethod;
    }

    public int getCollectTiming() {
        return collectTiming;
    }

    public void setCollectTiming(int collectTiming) {
        this.collectTiming = collectTiming;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getLclId() {
        return lclId;
    }

    public void setLclId(int lclId) {
        this.lclId = lclId;
    }

    public int getSvrId() {
        return svrId;
    }

    public void setSvrId(int svrId) {
        this.svrId = svrId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getLclTime() {
        return lclTime;
    }

    public void setLclTime(long lclTime) {
        this.lclTime = lclTime;
    }

    public long getDataTime() {
        return dataTime;
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
