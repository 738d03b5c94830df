/*
 * Models one blood sugar reading. It can be built from a local database Cursor row, where it maps
 * column names onto fields and fills a missing day from the measurement time. getCollectTime turns
 * 10-digit second timestamps into milliseconds and stores the result. convert2SugarData copies
 * every getter into the transfer-model SugarData of the same name.
 */
package com.ixrelor.area_patient.entity;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 血糖数据
 *
 *
 */
public class SugarData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private int collectTiming;

    private String day;// 数据日期

    private long collectTime;// 测量时间

    private int state;// 数据状态

    private int lclId;// 本地数据库ID

    /**
     * Stays -1 until setSvrId or setId assigns a value.
     */
    private int svrId = -1;// 服务端ID

    private String note;// 备注

    private int collectMethod;// 测量方式

    private float value;// 血糖值

    private String sn;// 测量设备SN

    private String mac;// 测量设备mac地址

    private String brand;//测量设备品牌

    private long lclTime;// 本地保存的时间

    private long dataTime;// 数据返回时间

    private String keyCode;// 校验码


    public SugarData() {

    }

    /**
     * A null or empty brand is returned as "", so convert2SugarData never passes a null brand.
     */
    public String getBrand() {
        if (TextUtils.isEmpty(brand)) {
            return "";
        }
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * The cursor must sit on a row that holds all of these columns. Several names differ from the
     * fields: "type" feeds collectTiming, "data" feeds value, "time" feeds collectTime, "_id"
     * feeds lclId, "origin_time" feeds dataTime and "save_time" feeds lclTime.
     */
    public SugarData(Cursor cursor) {
        int stateIndex = cursor.getColumnIndex("state");
        int dayIndex = cursor.getColumnIndex("day");
        int collectTimingIndex = cursor.getColumnIndex("type");
        int valueIndex = cursor.getColumnIndex("data");
        int collectTimeIndex = cursor.getColumnIndex("time");
        int calendIdIndex = cursor.getColumnIndex("_id");
        int macIndex = cursor.getColumnIndex("mac");
        int dataTimeIndex = cursor.getColumnIndex("origin_time");
        int collectMethodIndex = cursor.getColumnIndex("collectMethod");
        int keyCodeIndex = cursor.getColumnIndex("keyCode");
        int bandindex = cursor.getColumnIndex("brand");
        setState(cursor.getInt(stateIndex));
        setDay(cursor.getString(dayIndex));
        setCollectTiming(cursor.getInt(collectTimingIndex));
        setValue(cursor.getFloat(valueIndex));
        setCollectTime(cursor.getLong(collectTimeIndex));
        setLclId(cursor.getInt(calendIdIndex));
        setMac(cursor.getString(macIndex));
        setDataTime(cursor.getLong(dataTimeIndex));
        setLclTime(cursor.getLong(cursor.getColumnIndex("save_time")));
        setCollectMethod(cursor.getInt(collectMethodIndex));
        setKeyCode(cursor.getString(keyCodeIndex));
        setSn(cursor.getString(cursor.getColumnIndex("sn")));
        setBrand(cursor.getString(bandindex));
        // Field initializers run before this body, so simpleDateFormatDay is ready here.
        // getCollectTime first normalizes seconds: 1600000000 becomes 1600000000000 ms, which is
        // then formatted as yyyy-MM-dd in the default time zone.
        if (getDay() == null) {
            Date date = new Date(getCollectTime());
            setDay(simpleDateFormatDay.format(date));
        }
    }

    /**
     * 获取ID
     *
     * @return
     */
    public int getId() {
        return id;
    }

    /**
     * 设置ID，同时设置服务端ID
     *
     * @param id
     */
    public void setId(int id) {
        // This also overwrites svrId, so calling setId after setSvrId discards the earlier server
        // id.
        this.id = id;
        this.svrId = id;
    }

    /**
     * 获取本地数据库ID
     *
     * @return
     */
    public int getLclId() {
        return lclId;
    }

    public void setLclId(int lclId) {
        this.lclId = lclId;
    }

    /**
     * 获取服务端ID
     *
     * @return
     */
    public int getSvrId() {
        return svrId;
    }

    public void setSvrId(int svrId) {
        this.svrId = svrId;
    }

    /**
     * 获取数据状态
     *
     * @return
     */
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

    /**
     * This getter mutates the field. A value whose text is 10 characters long is multiplied by
     * 1000 and stored, so later calls see 13 digits and return it unchanged. If parsing fails, the
     * catch restores the original value.
     */
    public long getCollectTime() {
        // 10位的秒级时间戳转换为毫秒
        String time = collectTime + "";
        if (time.length() == 10) {
            time = (collectTime * 1000) + "";
            long t = collectTime;
            try {
                collectTime = Long.valueOf(time);
            } catch (NumberFormatException e) {
                collectTime = t;
            }
        }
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

    public int getCollectTiming() {
        return collectTiming;
    }

    public void setCollectTiming(int collectTiming) {
        this.collectTiming = collectTiming;
    }

    public long getLclTime() {
        return lclTime;
    }

    public void setLclTime(long lclTime) {
        this.lclTime = lclTime;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public long getDataTime() {
        return dataTime;
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    /**
     * Transient, so it is not serialized. Each instance gets its own formatter, using the default
     * locale.
     */
    transient SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 转换为数据传输格式
     *
     * @return
     */
    public com.welletix.jkysinterface.model.resp.pt.SugarData convert2SugarData() {
        SugarData data = this;
        com.welletix.jkysinterface.model.resp.pt.SugarData sugarData1 = new com.welletix.jkysinterface.model.resp.pt.SugarData(
                data.getState(), data.getDay(), data.getCollectTime(), data.getCollectMethod(),
                data.getCollectTiming(), data.getValue(), data.getNote(), data.getSn(), data.getLclId(),
                data.getSvrId(), data.getId(), data.getLclTime(), data.getDataTime(), data.getMac(), data.getKeyCode(),
                data.getBrand());
        return sugarData1;
    }

}
