/*
 * Models a response listing food posts tied to a dietary entry, each with text, a picture URL,
 * counters, a status code and two times. The outer class holds just the list, and DietaryUserFoods
 * holds one post. Every field carries @Expose, so all of them take part when Gson filters on that
 * annotation.
 */
package com.welletix.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class DietaryRelateFoodListPOJO extends ActionBase {

    /**
     * Serialization version; changing it breaks reading instances that were serialized under the
     * old value.
     */
    private static final long serialVersionUID = 1L;

    public static final class DietaryUserFoods implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * addTime and updTime are long, unlike the int times in DietaryListPOJO, so values beyond
         * the int range still fit.
         */
        @Expose
        private long addTime;

        @Expose
        private String content;

        /**
         * The three counters are int and read 0 when unset; nothing in this class keeps them
         * non-negative.
         */
        @Expose
        private int countComment;

        @Expose
        private int countFavor;

        @Expose
        private int countLike;

        /**
         * dietaryId is stored as given; no check here links it to any dietary entry's id.
         */
        @Expose
        private int dietaryId;

        @Expose
        private int foodId;

        @Expose
        private String picUrl;

        /**
         * status is a raw int code that this class stores without interpreting.
         */
        @Expose
        private int status;

        @Expose
        private String title;

        @Expose
        private long updTime;

        public long getAddTime() {
            return addTime;
        }

        public String getContent() {
            return content;
        }

        public int getCountComment() {
            return countComment;
        }

        public int getCountFavor() {
            return countFavor;
        }

        public int getCountLike() {
            return countLike;
        }

        public int getDietaryId() {
            return dietaryId;
        }

        public int getFoodId() {
            return foodId;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public long getUpdTime() {
            return updTime;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCountComment(int countComment) {
            this.countComment = countComment;
        }

        public void setCountFavor(int countFavor) {
            this.countFavor = countFavor;
        }

        public void setCountLike(int countLike) {
            this.countLike = countLike;
        }

        public void setDietaryId(int dietaryId) {
            this.dietaryId = dietaryId;
        }

        public void setFoodId(int foodId) {
            this.foodId = foodId;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpdTime(long updTime) {
            this.updTime = updTime;
        }
    }

    /**
     * Null until parsing or setFoodList assigns it; the getter hands back the same list, so
     * changes made through it affect this object.
     */
    @Expose
    private List<DietaryUserFoods> foodList;

    public List<DietaryUserFoods> getFoodList() {
        return foodList;
    }

    public void setFoodList(List<DietaryUserFoods> foodList) {
        this.foodList = foodList;
    }
}
