/*
 * Holds a user state string, a sex code and a diabetes type for a user.
 */
package com.welletix.area_patient.entity;

import com.welletix.model.BaseModel;

public class UserInfoStatusData extends BaseModel{
	private String userState;

	/**
	 * Primitive int, so an unset value reads as 0. diabetesType below is an Integer and can
	 * instead stay null to signal absence.
	 */
	private int sex;
	
	private Integer diabetesType;

	public Integer getDiabetesType() {
		return diabetesType;
	}

	public int getSex() {
		return sex;
	}

	public String getUserState() {
		return userState;
	}

	public void setDiabetesType(Integer diabetesType) {
		this.diabetesType = diabetesType;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setUserState(String userState) {
		this.userState = userState;
	}
	
	
}
