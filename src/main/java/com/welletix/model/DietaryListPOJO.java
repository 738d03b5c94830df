/*
 * Models a response that carries a list of dietary entries plus a recommendation flag, on top of
 * ActionBase. The nested Dietary type holds one entry's display data, and the outer class just
 * wraps the list and the flag. Every field here carries @Expose. When Gson is built to exclude
 * fields without that annotation, a field added later must also carry it, or Gson will skip it in
 * both directions.
 */
package com.welletix.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class DietaryListPOJO extends ActionBase {

    /**
     * Java serialization version of the outer class; changing it makes instances serialized under
     * the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * One dietary entry. It is static, so it can be built and serialized without an outer
     * instance, and Serializable, so Java serialization of a list holding it can succeed.
     */
    public static final class Dietary implements Serializable {

        /**
         * The nested class has its own version constant, which shadows the outer one inside this
         * body.
         */
        private static final long serialVersionUID = 1L;
        @Expose
        private int createdtime;

        @Expose
        private int displayno;

        @Expose
        private int id;

        /**
         * isNew and isPoint are stored as text rather than boolean, so whatever string the payload
         * sends is kept as is and callers must compare strings.
         */
        @Expose
        private String isNew;

        @Expose
        private String isPoint;

        @Expose
        private int modifiedtime;

        @Expose
        private String name;

        @Expose
        private String newotherpicurls;

        @Expose
        private String newpicurl;

        @Expose
        private String picurl;

        /**
         * point is a primitive int, so an entry that never had it set reads 0, the same as an
         * explicit 0.
         */
        @Expose
        private int point;

        @Expose
        private int recdisplayno;

        @Expose
        private String recommendurl;

        @Expose
        private String showWeek;

        @Expose
        private String simpleexplain;

        public int getCreatedtime() {
            return createdtime;
        }

        public int getDisplayno() {
            return displayno;
        }

        public int getId() {
            return id;
        }

        public String getIsNew() {
            return isNew;
        }

        public String getIsPoint() {
            return isPoint;
        }

        public int getModifiedtime() {
            return modifiedtime;
        }

        public String getName() {
            return name;
        }

        public String getNewotherpicurls() {
            return newotherpicurls;
        }

        public String getNewpicurl() {
            return newpicurl;
        }

        public String getPicurl() {
            return picurl;
        }

        public int getPoint() {
            return point;
        }

        public int getRecdisplayno() {
            return recdisplayno;
        }

        public String getRecommendurl() {
            return recommendurl;
        }

        public String getShowWeek() {
            return showWeek;
        }

        public String getSimpleexplain() {
            return simpleexplain;
        }

        public void setCreatedtime(int createdtime) {
            this.createdtime = createdtime;
        }

        public void setDisplayno(int displayno) {
            this.displayno = displayno;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsNew(String isNew) {
            this.isNew = isNew;
        }

        public void setIsPoint(String isPoint) {
            this.isPoint = isPoint;
        }

        public void setModifiedtime(int modifiedtime) {
            this.modifiedtime = modifiedtime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNewotherpicurls(String newotherpicurls) {
            this.newotherpicurls = newotherpicurls;
        }

        public void setNewpicurl(String newpicurl) {
            this.newpicurl = newpicurl;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public void setRecdisplayno(int recdisplayno) {
            this.recdisplayno = recdisplayno;
        }

        public void setRecommendurl(String recommendurl) {
            this.recommendurl = recommendurl;
        }

        public void setShowWeek(String showWeek) {
            this.showWeek = showWeek;
        }

        public void setSimpleexplain(String simpleexplain) {
            this.simpleexplain = simpleexplain;
        }

        /**
         * Static accessor that returns this nested class's constant (1L), not the outer class's.
         */
        public static long getSerialversionuid() {
            return serialVersionUID;
        }
    }

    /**
     * Stays null until parsing or setDietaryList assigns it; the getter returns the stored
     * reference, so callers should check for null before iterating.
     */
    @Expose
    private List<Dietary> dietaryList;

    /**
     * Boxed Integer, so an absent value stays null, whereas FoodListResponse's field of the same
     * name is an int and reads 0.
     */
    @Expose
    private Integer isrecommend;

    public List<Dietary> getDietaryList() {
        return dietaryList;
    }

    public Integer getIsrecommend() {
        return isrecommend;
    }

    public void setDietaryList(List<Dietary> dietaryList) {
        this.dietaryList = dietaryList;
    }

    public void setIsrecommend(Integer isrecommend) {
        this.isrecommend = isrecommend;
    }
}
