/*
 * Describes a recipe detail as a feature string, an image URL and a list of rows of the nested
 * ReceipeDetailListData type. Each row carries its own cid, a receipeCid, a foodType, a descInfo
 * and a number kept as a String.
 */
package com.dorsafen.result;

import java.io.Serializable;
import java.util.List;

public class ReceipeDetailData implements Serializable {

	private String feature;
	private String imageUrl;
	private List<ReceipeDetailListData> receipeDetailList;

	/**
	 * Declared static so rows can be built without an enclosing ReceipeDetailData. It is also
	 * Serializable itself, because serializing the outer object also serializes every row in
	 * receipeDetailList.
	 */
	public static class ReceipeDetailListData implements Serializable {
		private int cid;
		private String descInfo;
		private String foodType;
		/**
		 * Kept as a String, so any unit or formatting in it is passed through untouched.
		 */
		private String number;
		private int receipeCid;
		public void setCid(int cid) {
			this.cid = cid;
		}
		public void setDescInfo(String descInfo) {
			this.descInfo = descInfo;
		}
		public void setFoodType(String foodType) {
			this.foodType = foodType;
		}
		public void setNumber(String number) {
			this.number = number;
		}
		public void setReceipeCid(int receipeCid) {
			this.receipeCid = receipeCid;
		}
		public int getCid() {
			return cid;
		}

		public String getDescInfo() {
			return descInfo;
		}

		public String getFoodType() {
			return foodType;
		}

		public String getNumber() {
			return number;
		}

		public int getReceipeCid() {
			return receipeCid;
		}
	};


	public void setFeature(String feature) {
		this.feature = feature;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setReceipeDetailList(List<ReceipeDetailListData> receipeDetailList) {
		this.receipeDetailList = receipeDetailList;
	}

	public String getFeature() {
		return feature;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public List<ReceipeDetailListData> getReceipeDetailList() {
		return receipeDetailList;
	}


}
