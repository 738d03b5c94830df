/*
 * Holds one record read from a database Cursor, or an empty one filled through setters. The
 * getters and setters only read and write the six fields, and the class is Serializable with a
 * fixed serialVersionUID.
 */
package com.welletix.data;

import android.database.Cursor;

import java.io.Serializable;

public class BtSugarRelation implements Serializable {

    /**
     * 血糖仪和模板的对应关系表
     */

    private static final long serialVersionUID = 1L;

    private int _id;
    private String btId;//sql必须存为string 再读取为long 否则可能引起类型转换 错误
    private String sId;
    private long time;
    private String collectingTime;
    private float value;

    /**
     * Reads the cursor's current row, so the caller must move the cursor onto a row first; btId
     * comes from the bthid column and collectingTime from ctime.
     */
    public BtSugarRelation(Cursor cr) {

        _id = cr.getInt(cr.getColumnIndex("_id"));
        btId = cr.getString(cr.getColumnIndex("bthid"));
        sId = cr.getString(cr.getColumnIndex("sid"));
        time = cr.getLong(cr.getColumnIndex("time"));
        collectingTime = cr.getString(cr.getColumnIndex("ctime"));
        // value is stored as text and parsed, so "5.6" gives 5.6f; a null or non-numeric string
        // prints the stack trace and leaves value at 0.
        try {
            value = Float.valueOf(cr.getString(cr.getColumnIndex("value")));
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public String getBtId() {
        return btId;
    }

    public String getCollectingTime() {
        return collectingTime;
    }

    public long getTime() {
        return time;
    }

    public float getValue() {
        return value;
    }

    public int get_id() {
        return _id;
    }

    public String getsId() {
        return sId;
    }

    public void setBtId(String btId) {
        this.btId = btId;
    }

    public void setCollectingTime(String collectingTime) {
        this.collectingTime = collectingTime;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public BtSugarRelation() {

    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
