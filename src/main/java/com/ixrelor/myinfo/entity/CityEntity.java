/*
 * Serializable bean for one city: a code, a zh string and a list of DistrictEntity entries, held
 * inside ProvinceEntity's cities list.
 */
package com.ixrelor.myinfo.entity;

import java.io.Serializable;
import java.util.List;

public class  CityEntity implements Serializable {
	private String code;
	/**
	 * Null until setDistricts runs; the same list object is stored and handed back, not copied.
	 */
	private List<DistrictEntity> districts;
	private String zh;
	public String getCode() {
		return code;
	}
	
	public List<DistrictEntity> getDistricts() {
		return districts;
	}
	public String getZh() {
		return zh;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setDistricts(List<DistrictEntity> districts) {
		this.districts = districts;
	}
	public void setZh(String zh) {
		this.zh = zh;
	}
}
