/*
 * Extends BasePOJO with the list of ProvinceEntity entries under address; DoctorAPI's city and
 * district lookups both parse their responses into this type.
 */
package com.ixrelor.area_doctor.pojo;

import com.ixrelor.myinfo.entity.ProvinceEntity;
import com.ixrelor.base.BasePOJO;

import java.util.List;

public class ProvincePOJO extends BasePOJO{
	private static final long serialVersionUID = 1815508056736622681L;

	private List<ProvinceEntity> address;

	public List<ProvinceEntity> getAddress() {
		return address;
	}

	public void setAddress(List<ProvinceEntity> address) {
		this.address = address;
	}
	
	
}
