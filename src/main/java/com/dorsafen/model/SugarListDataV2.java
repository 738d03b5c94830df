/*
 * Response model carrying a list of sugar readings, each a SugardataBean whose identity is its id
 * and whose natural order is by collect time, newest first.
 */
package com.dorsafen.model;

import android.support.annotation.NonNull;

import com.welletix.model.BaseModel;

import java.util.List;

public class SugarListDataV2 extends BaseModel {

    private List<SugardataBean> list;

    public List<SugardataBean> getList() {
        return list;
    }

    public void setList(List<SugardataBean> list) {
        this.list = list;
    }

    public static class SugardataBean extends BaseModel implements Comparable<SugardataBean> {

        private int viewType;
        private int userId;
        private String note;
        private long collectTime;
        private int source;
        private long id;
        private Object ext;
        private int period;
        private float value;

        @Override
        public boolean equals(Object obj) {
            // Two beans are equal exactly when their ids match, whatever their values or times;
            // any other object goes to BaseModel's equals.
            if (obj instanceof SugardataBean) {
                SugardataBean data = (SugardataBean) obj;
                return this.getId() == data.getId();
            }
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into an int by XORing its high and low halves, the same formula
            // as Long.hashCode, so equal ids give equal hashes as equals requires; id 5, for
            // example, hashes to 5.
            return (int) (id ^ (id >>> 32));
        }

        public int getViewType() {
            return viewType;
        }

        public int getUserId() {
            return userId;
        }

        public String getNote() {
            return note;
        }

        public long getCollectTime() {
            return collectTime;
        }

        public int getSource() {
            return source;
        }

        public long getId() {
            return id;
        }

        public Object getExt() {
            return ext;
        }

        public int getPeriod() {
            return period;
        }

        public float getValue() {
            return value;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setCollectTime(long collectTime) {
            this.collectTime = collectTime;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setExt(Object ext) {
            this.ext = ext;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        public void setValue(float value) {
            this.value = value;
        }

        // newest first
        @Override
        public int compareTo(@NonNull SugardataBean current) {
            // Example: a bean with collectTime 200 against one with 100 returns -1, so sorting
            // puts 200 first. Equal times give 0 whatever the ids, so ordering and equals follow
            // separate rules.
            return getCollectTime() > current.getCollectTime() ? -1 : (getCollectTime() == current.getCollectTime()) ? 0 : 1;
        }
    }
}
