/*
 * Holds an id, a preconception weight and a list of timestamped entries, each with its value kept
 * as a string. ListEntity is Serializable and can turn its record_at time into an hour label
 * through getHHTime.
 */
package com.dorsafen.result;

import com.welletix.model.BaseModel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;

public class GestationWeightData extends BaseModel {

    private int id;
    /**孕前体重*/
    private double preconceptionWeight;
    private List<ListEntity> list;

    public int getId() {
        return id;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public double getPreconceptionWeight() {
        return preconceptionWeight;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public void setPreconceptionWeight(double preconceptionWeight) {
        this.preconceptionWeight = preconceptionWeight;
    }


    /**
     * Implements Serializable without declaring a serialVersionUID, so the JVM derives one from
     * the class shape and any field change alters it.
     */
    public static class ListEntity implements Serializable{

        /**记录的时间*/
        private long add_time;
        private int id;
        private long record_at;
        private String remark;
        private int uid;
        private long upd_time;
        /**
         * The value is kept as a String, so callers must parse it before doing arithmetic.
         */
        private String value;

        public long getAdd_time() {
            return add_time;
        }

        /**
         * Formats record_at as epoch milliseconds with pattern yyyy-MM-dd HH, using the default
         * time zone and locale. It then splits on the single space and keeps the hour part, so an
         * hour of 14 yields "14: 00", with a space after the colon. A new formatter is created on
         * each call.
         */
        public String getHHTime() {
            String time = new SimpleDateFormat("yyyy-MM-dd HH").format(record_at);
            return time.split(" ")[1] + ": 00";
        }

        public int getId() {
            return id;
        }

        public long getRecord_at() {
            return record_at;
        }

        public String getRemark() {
            return remark;
        }

        public int getUid() {
            return uid;
        }

        public long getUpd_time() {
            return upd_time;
        }

        /**获取的体重*/
        public String getValue() {
            return value;
        }

        public void setAdd_time(long add_time) {
            this.add_time = add_time;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setRecord_at(long record_at) {
            this.record_at = record_at;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUpd_time(long upd_time) {
            this.upd_time = upd_time;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
