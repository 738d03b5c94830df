/*
 * Top level of the region tree: each province holds a code, a zh string and a list of CityEntity,
 * each of which holds DistrictEntity entries.
 */
package com.ixrelor.myinfo.entity;

import java.io.Serializable;
import java.util.List;

public class ProvinceEntity implements Serializable {

	/**
	 * The fixed id keeps serialized instances readable after compatible edits to this class.
	 */
	private static final long serialVersionUID = 4986745742821512272L;
	private List<CityEntity> cities;
	private String code;
	private String zh;
	public List<CityEntity> getCities() {
		return cities;
	}
	public String getCode() {
		return code;
	}
	public String getZh() {
		return zh;
	}
	public void setCities(List<CityEntity> cities) {
		this.cities = cities;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setZh(String zh) {
		this.zh = zh;
	}
	
}
