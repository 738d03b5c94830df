/*
 * Reply of list-hospital, asked for by requestHospitals: the district's hospitals in the hospitals
 * list.
 */
package com.ixrelor.area_doctor.area_main;

import com.ixrelor.area_doctor.entity.Hospital;
import com.ixrelor.base.BasePOJO;

import java.util.List;

/**
 * Hospitals of a district (task list-hospital).
 */
public class HospitalPOJO extends BasePOJO {
	private static final long serialVersionUID = 1L;

	private List<Hospital> hospitals;

	public List<Hospital> getHospitals() {
		return hospitals;
	}
}
