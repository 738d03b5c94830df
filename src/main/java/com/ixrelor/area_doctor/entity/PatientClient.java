package com.ixrelor.area_doctor.entity;

import com.ixrelor.myinfo.entity.PaitentEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The doctor's patients as a change set: added, deleted and modified ones. Also hands a selection
 * of patients from one screen to another (in add).
 */
public class PatientClient implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<PaitentEntity> add;
	private List<PaitentEntity> del;
	private List<PaitentEntity> mod;

	public List<PaitentEntity> getAdd() {
		return add;
	}

	public void setAdd(List<PaitentEntity> add) {
		this.add = add;
	}

	public List<PaitentEntity> getDel() {
		return del;
	}

	public List<PaitentEntity> getMod() {
		return mod;
	}
}
