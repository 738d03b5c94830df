/*
 * Serializable holder for one diet plan entry: an int cid, a title, a dine type, introduction text
 * and two image URLs. Each accessor stores or returns its value unchanged with no checks, so unset
 * strings stay null and cid stays zero.
 */
package com.dorsafen.result;

import java.io.Serializable;

/**
 * 饮食方案信息
 */
public class DietData implements Serializable {

	private int cid;
	private String title;
	private String dineType;
	private String introduceInfo;
	private String imageUrl;
	/**
	 * Second image URL, separate from imageUrl and with its own accessor pair.
	 */
	private String imageUrlOne;
	
	public String getImageUrlOne() {
		return imageUrlOne;
	}

	public void setImageUrlOne(String imageUrlOne) {
		this.imageUrlOne = imageUrlOne;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setDineType(String dineType) {
		this.dineType = dineType;
	}
	
	public void setIntroduceInfo(String introduceInfo) {
		this.introduceInfo = introduceInfo;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getCid() {
		return cid;
	}

	public String getTitle() {
		return title;
	}

	public String getDineType() {
		return dineType;
	}

	public String getIntroduceInfo() {
		return introduceInfo;
	}

	public String getImageUrl() {
		return imageUrl;
	}	

}
