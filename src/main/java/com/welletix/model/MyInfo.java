/*
 * Adds location, card and birthday fields to the user data inherited from BaseUserInfo, and every
 * accessor is a plain field read or write.
 */
package com.welletix.model;

import com.google.gson.annotations.Expose;
import com.welletix.jkysbase.model.BaseUserInfo;

/**
 * 查询当前用户信息返回 json 解析类
 */
public class MyInfo extends BaseUserInfo {

	private String districtCode;

	@Expose
	private String province;

	@Expose
	private String city;

	@Expose
	private String card;

	@Expose
	private long bday;

	public long getBday() {
		return bday;
	}

	public String getCard() {
		return card;
	}

	public String getCity() {
		return city;
	}

	public String getDistrictCode() {
		return districtCode;
	}

	public String getProvince() {
		return province;
	}

	public void setBday(long bday) {
		this.bday = bday;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrictCode(String districtCode) {
		this.districtCode = districtCode;
	}

	public void setProvince(String province) {
		this.province = province;
	}

}
