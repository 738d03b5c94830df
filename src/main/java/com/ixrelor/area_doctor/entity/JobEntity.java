package com.ixrelor.area_doctor.entity;

import java.io.Serializable;

/**
 * A job title a doctor can hold.
 */
public class JobEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}
}
