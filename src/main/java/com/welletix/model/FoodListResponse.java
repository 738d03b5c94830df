/*
 * Models a response with a list of dietary entries and a recommendation flag, mirroring
 * DietaryListPOJO but with a leaner entry type. The nested dietary class has no newotherpicurls or
 * showWeek field. isrecommend is a primitive int here, so an absent value reads 0 rather than
 * null. Code that handles both models must allow for these differences.
 */
package com.welletix.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class FoodListResponse extends ActionBase {
    /**
     * Lower-case nested type, referenced as FoodListResponse.dietary; it is Serializable so that
     * lists of it can pass through Java serialization.
     */
    public static final class dietary implements Serializable {

        /**
         * Version for the nested class alone; changing it breaks deserializing entries serialized
         * under the old value.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Times are int, as in DietaryListPOJO.Dietary, so no value above 2147483647 can be
         * stored.
         */
        @Expose
        private int createdtime;

        @Expose
        private int displayno;

        @Expose
        private int id;

        /**
         * Both flags are held as text, so any test against them has to be a string comparison.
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
        private String newpicurl;

        @Expose
        private String picurl;

        /**
         * point reads 0 when never set, the same as an explicit 0.
         */
        @Expose
        private int point;

        @Expose
        private int recdisplayno;

        @Expose
        private String recommendurl;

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

        public void setSimpleexplain(String simpleexplain) {
            this.simpleexplain = simpleexplain;
        }
    }

    /**
     * Null until assigned; the getter returns the stored reference rather than a copy.
     */
    @Expose
    private List<dietary> dietaryList;

    /**
     * Primitive int, so it reads 0 both when the payload sends 0 and when it leaves the key out.
     */
    @Expose
    private int isrecommend;

    public List<dietary> getDietaryList() {
        return dietaryList;
    }

    public int getIsrecommend() {
        return isrecommend;
    }

    public void setDietaryList(List<dietary> dietaryList) {
        this.dietaryList = dietaryList;
    }

    public void setIsrecommend(int isrecommend) {
        this.isrecommend = isrecommend;
    }
}
