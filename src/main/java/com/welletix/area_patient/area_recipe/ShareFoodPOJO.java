/*
 * Models a server reply that carries a list of shared-food posts. Each post is a DietaryUserFood
 * holding its text, counters, ids, like flag, picture path and timestamps. The outer class adds
 * only the list to what ActionBase carries, and the entries are plain serializable value holders.
 * The grid adapter reads them and updates them in place when a like is toggled.
 */
package com.welletix.area_patient.area_recipe;

import com.welletix.model.ActionBase;

import java.io.Serializable;
import java.util.List;

/**
 * 晒饭实体类
 */
public class ShareFoodPOJO extends ActionBase {
	
	/**
	 * Fixed version number for Java serialization of this reply.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * May be null until set; the getter returns the same list reference that was stored.
	 */
	private List<DietaryUserFood> foodList;

    public List<DietaryUserFood> getFoodList() {
        return foodList;
    }

	public void setFoodList(List<DietaryUserFood> foodList) {
		this.foodList = foodList;
	}

	/**
	 * Static nested, so entries can be created and serialized without an outer instance; the class
	 * implements Serializable itself and is final.
	 */
	public static final class DietaryUserFood implements Serializable{
		private static final long serialVersionUID = 1L;
		/** 添加时间 */
		private long        addTime;
		/** 食物故事*/
		private String      content;
		/** 评论数*/
		private int         countComment;
		/** 收藏数*/
		private int         countFavor;
		/** 点赞数*/
		private int         countLike;
		/**
		 * Carried alongside foodId and exposed only through its getter and setter.
		 */
		private int         dietaryId;
		/** 晒饭id*/
		private int         foodId;
		/** 点赞状态*/
		private int         likeFlag;
		/** 晒饭URL*/
		private String      picUrl;
		/**  状态*/
		private int         status;
		/** 食物名称*/
		private String      title;
		/** 更新时间*/
		private long        updTime;
		
        /**
         * Getters return fields unchanged and setters store values without checks, so any value is
         * accepted, including null strings.
         */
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
        /**
         * Shown by the adapter, which moves it up or down by one when a like is toggled.
         */
        public int getCountLike() {
            return countLike;
        }
        public int getDietaryId() {
            return dietaryId;
        }
        public int getFoodId() {
            return foodId;
        }
        /**
         * The adapter treats 1 as liked, and its click handler toggles only between 0 and 1.
         */
        public int getLikeFlag() {
            return likeFlag;
        }
        /**
         * The adapter expects a name with a dot, such as abc.jpg, to build its thumbnail address.
         */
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
        public void setLikeFlag(int likeFlag) {
            this.likeFlag = likeFlag;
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
	
	
}
