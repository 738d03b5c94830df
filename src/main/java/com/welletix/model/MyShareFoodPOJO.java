/*
 * Holds the list of DietaryUserFood entries alongside the ActionBase data. Each entry is a
 * Serializable holder of text, a picture URL, three int counters, two int ids, a status and two
 * long times, all behind plain getters and setters.
 */
package com.welletix.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class MyShareFoodPOJO extends ActionBase {
	private static final long serialVersionUID = 1L;

	@Expose
	private List<DietaryUserFood> foodList;

	public List<DietaryUserFood> getFoodList() {
		return foodList;
	}

	public void setFoodList(List<DietaryUserFood> foodList) {
		this.foodList = foodList;
	}

	/**
	 * This is a separate type from ShareFoodDetailPOJO.DietaryUserFood, which adds likeFlag and
	 * user. The two share a simple name but can't be assigned to each other.
	 */
	public static final class DietaryUserFood implements Serializable {
		private static final long serialVersionUID = 1L;
		private long addTime;
		private String content;
		private int countComment;
		private int countFavor;
		private int countLike;
		private int dietaryId;
		private int foodId;
		private String picUrl;
		private int status;
		private String title;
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
}
