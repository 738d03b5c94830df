/*
 * Holds one DietaryUserFood detail plus a list of User entries. Every instance field in the file
 * is marked @Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation maps all of them.
 * The food entry embeds its own User of the same nested type as the list entries. Both nested
 * classes are static, final and Serializable, and every accessor reads or writes its field
 * directly.
 */
package com.welletix.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ShareFoodDetailPOJO extends ActionBase {
	private static final long serialVersionUID = 1L;

	@Expose
	private DietaryUserFood food;

	@Expose
	private List<User> userList;

	public DietaryUserFood getFood() {
		return food;
	}

	public List<User> getUserList() {
		return userList;
	}

	public void setFood(DietaryUserFood food) {
		this.food = food;
	}

	public void setUserList(List<User> userList) {
		this.userList = userList;
	}

	/**
	 * Differs from MyShareFoodPOJO.DietaryUserFood by the extra likeFlag and user fields. Code
	 * that uses both must qualify the names, and neither class converts to the other.
	 */
	public static final class DietaryUserFood implements Serializable {
		private static final long serialVersionUID = 1L;

		@Expose
		private long addTime;

		@Expose
		private String content;

		@Expose
		private int countComment;

		@Expose
		private int countFavor;

		@Expose
		private int countLike;

		@Expose
		private int dietaryId;

		@Expose
		private int foodId;

		/**
		 * likeFlag is an int rather than a boolean, so Gson rejects a JSON true or false here and
		 * only numeric values parse.
		 */
		@Expose
		private int likeFlag;

		@Expose
		private String picUrl;

		@Expose
		private int status;

		@Expose
		private String title;

		@Expose
		private long updTime;

		/**
		 * This class can be serialized with a non-null user only because User implements
		 * Serializable; otherwise writeObject would throw NotSerializableException.
		 */
		@Expose
		private User user;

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

		public int getLikeFlag() {
			return likeFlag;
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

		public User getUser() {
			return user;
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

		public void setUser(User user) {
			this.user = user;
		}

	}

	/**
	 * The food's user field and the outer userList share this type, so a change to its fields
	 * affects both shapes.
	 */
	public static final class User implements Serializable {
		private static final long serialVersionUID = 1L;

		@Expose
		private int id;

		@Expose
		private String imgUrl;

		@Expose
		private String nickname;

		/**
		 * sex is a plain int, and this class doesn't define which numbers are valid.
		 */
		@Expose
		private int sex;

		@Expose
		private String username;

		public int getId() {
			return id;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public String getNickname() {
			return nickname;
		}

		public int getSex() {
			return sex;
		}

		public String getUsername() {
			return username;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public void setUsername(String username) {
			this.username = username;
		}

	}
}
