package com.ixrelor.area_doctor.entity;

import java.io.Serializable;

/**
 * A hospital of a district, offered when the doctor picks where he works.
 */
public class Hospital implements Serializable {
	private static final long serialVersionUID = 1L;

	private int hospitalId;
	private String hospital;

	public int getHospitalId() {
		return hospitalId;
	}

	public String getHospital() {
		return hospital;
	}
}
