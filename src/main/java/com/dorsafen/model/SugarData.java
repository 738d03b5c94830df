/*
 * Holds one blood sugar reading and moves it between a row of the local _sugar table, read through
 * the Cursor constructor, and JSON, where Gson's @Expose marks which fields take part. Fields
 * marked serialize = false (id, lclId, svrId, state, day) are left out when Gson writes JSON but
 * can still be filled when reading it, provided the Gson instance is built to honour @Expose. The
 * only logic beyond plain access is getCollectTime, which turns a seconds timestamp into
 * milliseconds in place, and the Cursor constructor's fallback that derives the day string from
 * that time.
 */
package com.dorsafen.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.welletix.jkysbase.TimeUtil;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("serial")
public class SugarData implements Serializable {

        private static final long serialVersionUID = 1L;

        @Expose(serialize = false)
        private int id;
        @Expose
        private long dataTime;
        @Expose
        private float value;// 血糖值
        @Expose
        private int collectMethod;
        @Expose
        private String brand;
        @Expose
        private int collectTiming;
        @Expose
        private long collectTime;// 时间戳
        @Expose(serialize = false)
        private int lclId;// 表示本地数据库id
        /**
         * Starts at -1, so a reading with no server id reads -1 rather than 0; setId also
         * overwrites it.
         */
        @Expose(serialize = false)
        private int svrId = -1;
        @Expose
        private String mac;
        @Expose
        private String keyCode;
        @Expose
        private String note;
        @Expose
        private String sn;
        @Expose(serialize = false)
        private int state;
        @Expose(serialize = false)
        private String day;
        @Expose
        private long lclTime;

        public SugarData() {

        }
        public String getBrand() {
            // Never returns null: a null or empty brand comes back as an empty string, so callers
            // can compare or concatenate without a check.
            return TextUtils.isEmpty(brand)?"":brand;
        }

        public int getCollectMethod() {
            return collectMethod;
        }

        // a 10-digit value is in seconds and gets converted to milliseconds
        public long getCollectTime() {
            // Example: 1500000000 has 10 digits and becomes 1500000000000; the result is written
            // back to the field, so later calls see 13 digits and return it unchanged. Values of
            // any other length, 0 included, pass through as they are.
            String str = collectTime + "";
            if (str.length() == 10) {
                str = collectTime * 1000 + "";
                long tmp = collectTime;
                try {
                    collectTime = Long.valueOf(str);
                } catch (NumberFormatException nf) {
                    collectTime = tmp;
                }
            }
            return collectTime;
        }

        public int getCollectTiming() {
            return collectTiming;
        }

        public long getDataTime() {
            return dataTime;
        }

        public String getDay() {
            return day;
        }

        public int getId() {
            return id;
        }

        public String getKeyCode() {
            return keyCode;
        }

        public int getLclId() {
            return lclId;
        }

        public long getLclTime() {
            return lclTime;
        }

        public String getMac() {
            return mac;
        }

        public String getNote() {
            return note;
        }

        public String getSn() {
            return sn;
        }

        public int getState() {
            return state;
        }

        public int getSvrId() {
            return svrId;
        }

        public float getValue() {
            return value;
        }

        public void setBrand(String brand) {
        this.brand = brand;
    }

        public void setCollectMethod(int collectMethod) {
            this.collectMethod = collectMethod;
        }

        public void setCollectTime(long collectTime) {
            this.collectTime = collectTime;
        }

        public void setCollectTiming(int collectTiming) {
            this.collectTiming = collectTiming;
        }

        public void setDataTime(long dataTime) {
            this.dataTime = dataTime;
        }

        public void setDay(String day) {
            this.day = day;
        }

        /**
         * Also copies the id into svrId, so setting id replaces the -1 default of svrId; a later
         * setSvrId call is needed to make the two differ.
         */
        public void setId(int id) {
            this.id = id;
            this.svrId = id;
        }

        public void setKeyCode(String keyCode) {
            this.keyCode = keyCode;
        }

        public void setLclId(int lclId) {
            this.lclId = lclId;
        }

        public void setLclTime(long lclTime) {
            this.lclTime = lclTime;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setSvrId(int svrId) {
            this.svrId = svrId;
        }

        public void setValue(float value) {
            this.value = value;
        }

        /**
         * Reads the row at the cursor's current position, so the cursor must already be moved onto
         * a row of the _sugar table that contains every column named below.
         */
        public SugarData(Cursor c) {
            int sn_state = c.getColumnIndex(SUGAR_Columns.STATE);
            int sn_day = c.getColumnIndex(SUGAR_Columns.DAY);
            int sn_type = c.getColumnIndex(SUGAR_Columns.TYPE);
            int sn_data = c.getColumnIndex(SUGAR_Columns.DATA);
            int sn_time = c.getColumnIndex(SUGAR_Columns.TIME);
            int sn_id = c.getColumnIndex(SUGAR_Columns._ID);
            int sn_mac = c.getColumnIndex(SUGAR_Columns.MAC);
            int sn_origTime = c.getColumnIndex(SUGAR_Columns.ORIGIN_TIME);
            int sn_collectMethod = c.getColumnIndex(SUGAR_Columns.COLLECTMETHOD);
            int sn_keyCode = c.getColumnIndex(SUGAR_Columns.KEYCODE);
            int sn_brand = c.getColumnIndex(SUGAR_Columns.BAND);

            // Columns land in fields with different names: type goes to collectTiming, data to
            // value, time to collectTime, origin_time to dataTime, save_time to lclTime and _id to
            // lclId; no column is read into svrId, so it keeps -1.
            setState(c.getInt(sn_state));
            setDay(c.getString(sn_day));
            setCollectTiming(c.getInt(sn_type));
            setValue(c.getFloat(sn_data));
            setCollectTime(c.getLong(sn_time));
            setLclId(c.getInt(sn_id));
            setMac(c.getString(sn_mac));
            setDataTime(c.getLong(sn_origTime));
            setLclTime(c.getLong(c.getColumnIndex(SUGAR_Columns.LCL_TIME)));
            setCollectMethod(c.getInt(sn_collectMethod));
            setKeyCode(c.getString(sn_keyCode));
            setSn(c.getString(c.getColumnIndex(SUGAR_Columns.SN)));
            setBrand(c.getString(sn_brand));
            // A row with no day gets one as yyyy-MM-dd from getCollectTime, which first turns a
            // 10-digit seconds time into milliseconds, so the Date is built from milliseconds
            // either way.
            if (getDay() == null) {
                setDay(TimeUtil.getFormatTime(new Date(getCollectTime()), "yyyy-MM-dd"));
            }
        }

        /**
         * Returns this same instance, not a copy, so changes made through the result change the
         * original.
         */
        public SugarData convert2SugarData() {
            return this;
        }

}
