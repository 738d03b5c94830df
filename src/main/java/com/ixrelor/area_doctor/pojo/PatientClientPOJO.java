package com.ixrelor.area_doctor.pojo;

import com.ixrelor.area_doctor.entity.PatientClient;
import com.ixrelor.base.BasePOJO;

/**
 * The doctor's patient list reply (task list-client): the changes since the given version.
 */
public class PatientClientPOJO extends BasePOJO {
	private static final long serialVersionUID = 1L;

	private PatientClient clients;

	public PatientClient getClients() {
		return clients;
	}
}
