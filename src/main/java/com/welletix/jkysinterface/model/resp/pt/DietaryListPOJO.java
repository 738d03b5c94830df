/*
 * List response for dietary entries. Gson fills isrecommend and a list of nested Dietary items
 * from the reply on top of ActionBase, and the accessors only read and write those fields. Each
 * Dietary is Serializable with its own serialVersionUID, so a single item can go through Java
 * serialization apart from the list.
 */
package com.welletix.jkysinterface.model.resp.pt;

import com.google.gson.annotations.Expose;
import com.welletix.jkysbase.model.ActionBase;

import java.io.Serializable;
import java.util.List;

/**
 * Description：单条食疗 【model list】
 */
public class DietaryListPOJO extends ActionBase {

    private static final long serialVersionUID = 1L;

    /**
     * A boxed Integer, so a missing value stays null, and unboxing it into an int then throws
     * NullPointerException.
     */
    @Expose
    private Integer isrecommend;
    /**
     * Stays null, not empty, when the reply has no dietaryList, so check it before iterating.
     */
    @Expose
    private List<Dietary> dietaryList;

    public Integer getIsrecommend() {
        return isrecommend;
    }

    public void setIsrecommend(Integer isrecommend) {
        this.isrecommend = isrecommend;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<Dietary> getDietaryList() {
        return dietaryList;
    }

    public void setDietaryList(List<Dietary> dietaryList) {
        this.dietaryList = dietaryList;
    }


    /**
     * A static nested class, so items need no outer DietaryListPOJO instance to exist or to be
     * deserialized.
     */
    public static final class Dietary implements Serializable {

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
         * The created and modified times are raw ints passed through unchanged.
         */
        @Expose
        private int createdtime;
        @Expose
        private int modifiedtime;
        //食谱加的变量
        @Expose
        private int point;
        /**
         * isPoint and isNew are strings, not booleans, so callers compare them as text.
         */
        @Expose
        private String isPoint;
        @Expose
        private String isNew;

        @Expose
        private String newpicurl;//每日食疗添加的变量，推荐列表图片
        /**
         * One string holding the picture addresses; no splitting is done here.
         */
        @Expose
        private String newotherpicurls;//推荐新增的多图片地址

        /**
         * showWeek appears in this item type but not in the dietary item of FoodListResponse.
         */
        @Expose
        private String showWeek;

        public String getShowWeek() {
            return showWeek;
        }

        public void setShowWeek(String showWeek) {
            this.showWeek = showWeek;
        }

        /**
         * Static accessor returning the fixed serialVersionUID, 1.
         */
        public static long getSerialversionuid() {
            return serialVersionUID;
        }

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

        /**
         * point is an int and isPoint is a string, and the two are not linked here.
         */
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

        public String getIsNew() {
            return isNew;
        }

        public void setIsNew(String isNew) {
            this.isNew = isNew;
        }

        public String getNewpicurl() {
            return newpicurl;
        }

        public void setNewpicurl(String newpicurl) {
            this.newpicurl = newpicurl;
        }

        public String getNewotherpicurls() {
            return newotherpicurls;
        }

        public void setNewotherpicurls(String newotherpicurls) {
            this.newotherpicurls = newotherpicurls;
        }
    }
}
