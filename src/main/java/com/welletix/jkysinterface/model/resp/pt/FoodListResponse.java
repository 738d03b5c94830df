/*
 * List response for dietary entries with the same shape as DietaryListPOJO, except that
 * isrecommend is a primitive int and the nested item class, dietary, has no newotherpicurls or
 * showWeek field. Gson fills the @Expose fields from the reply, and the accessors only read and
 * write them.
 */
package com.welletix.jkysinterface.model.resp.pt;

import com.google.gson.annotations.Expose;
import com.welletix.jkysbase.model.ActionBase;

import java.io.Serializable;
import java.util.List;

/**
 * Description：获取列表数据
 */

public class FoodListResponse extends ActionBase {
    /**
     * A primitive int, so a missing value reads 0 rather than null.
     */
    @Expose
    private int isrecommend;
    /**
     * Null, not empty, when the reply leaves out the list.
     */
    @Expose
    private List<dietary> dietaryList;

    public int getIsrecommend() {
        return isrecommend;
    }

    public void setIsrecommend(int isrecommend) {
        this.isrecommend = isrecommend;
    }

    /**
     * Returns the stored list itself rather than a copy.
     */
    public List<dietary> getDietaryList() {
        return dietaryList;
    }

    public void setDietaryList(List<dietary> dietaryList) {
        this.dietaryList = dietaryList;
    }


    /**
     * The list type above uses this lowercase nested class name as it stands; the class is
     * Serializable with serialVersionUID 1.
     */
    public static final class dietary implements Serializable {

        private static final long serialVersionUID = 1L;

        @Expose
        private int id;
        @Expose
        private String name;
        @Expose
        private String simpleexplain;
        @Expose
        private String picurl;
        @Expose
        private String recommendurl;
        @Expose
        private int displayno;
        @Expose
        private int recdisplayno;
        /**
         * The times are raw ints, so a reply value above 2147483647 makes Gson throw
         * JsonSyntaxException.
         */
        @Expose
        private int createdtime;
        @Expose
        private int modifiedtime;
        //食谱加的变量
        @Expose
        private int point;
        /**
         * isPoint and isNew are strings kept apart from the int point, and no conversion happens
         * here.
         */
        @Expose
        private String isPoint;
        @Expose
        private String isNew;

        @Expose
        private String newpicurl;//每日食疗添加的变量，推荐列表图片

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSimpleexplain() {
            return simpleexplain;
        }

        public void setSimpleexplain(String simpleexplain) {
            this.simpleexplain = simpleexplain;
        }

        public String getPicurl() {
            return picurl;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        /**
         * newpicurl and picurl are separate strings, and neither falls back to the other.
         */
        public String getNewpicurl() {
            return newpicurl;
        }

        public void setNewpicurl(String newpicurl) {
            this.newpicurl = newpicurl;
        }

        public String getRecommendurl() {
            return recommendurl;
        }

        public void setRecommendurl(String recommendurl) {
            this.recommendurl = recommendurl;
        }

        public int getDisplayno() {
            return displayno;
        }

        public void setDisplayno(int displayno) {
            this.displayno = displayno;
        }

        public int getRecdisplayno() {
            return recdisplayno;
        }

        public void setRecdisplayno(int recdisplayno) {
            this.recdisplayno = recdisplayno;
        }

        public int getCreatedtime() {
            return createdtime;
        }

        public void setCreatedtime(int createdtime) {
            this.createdtime = createdtime;
        }

        public int getModifiedtime() {
            return modifiedtime;
        }

        public void setModifiedtime(int modifiedtime) {
            this.modifiedtime = modifiedtime;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public String getIsPoint() {
            return isPoint;
        }

        public void setIsPoint(String isPoint) {
            this.isPoint = isPoint;
        }

        /**
         * Returns the raw string as received, or null when the reply leaves it out.
         */
        public String getIsNew() {
            return isNew;
        }

        public void setIsNew(String isNew) {
            this.isNew = isNew;
        }

    }
}
