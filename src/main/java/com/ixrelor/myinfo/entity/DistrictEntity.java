/*
 * Serializable bean with a code, a zh string and a list typed as CityEntity, so district and city
 * entries can nest inside each other.
 */
package com.ixrelor.myinfo.entity;

import java.io.Serializable;
import java.util.List;

public class DistrictEntity implements Serializable {

	private String code;
	private List<CityEntity> districts;
	private String zh;

	public String getCode() {
		return code;
	}

	public List<CityEntity> getDistricts() {
		return districts;
	}

	public String getZh() {
		return zh;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDistricts(List<CityEntity> districts) {
		this.districts = districts;
	}

	public void setZh(String zh) {
		this.zh = zh;
	}
	
}
