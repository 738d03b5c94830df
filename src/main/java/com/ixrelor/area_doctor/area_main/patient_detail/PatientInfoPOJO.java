/*
 * Carries one patient's detail record for the patient-detail fragments: client info, a list of
 * sugar readings, exam values, a diabetes record and an id. Accessors are plain, with no checks,
 * so any reference field may be null and rptId defaults to 0.
 */
package com.ixrelor.area_doctor.area_main.patient_detail;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ixrelor.area_doctor.model.Cinfo;
import com.ixrelor.area_patient.entity.Cpx;
import com.ixrelor.area_patient.entity.Diabetes;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.base.BasePOJO;

import java.util.List;

/**
 * Jackson uses this name as the type id when the type is written or read with polymorphic type
 * handling.
 */
@JsonTypeName("show-client")
public class PatientInfoPOJO extends BasePOJO {
	private static final long serialVersionUID = 1L;
	private Cinfo cinfo;
	private List<SugarData> cbsl;
	private Cpx cpx;
	private Diabetes diabetes;
	private int rptId;

	public Cinfo getCinfo() {
		return cinfo;
	}

	public void setCinfo(Cinfo cinfo) {
		this.cinfo = cinfo;
	}

	public List<SugarData> getCbsl() {
		return cbsl;
	}

	public void setCbsl(List<SugarData> cbsl) {
		this.cbsl = cbsl;
	}

	public Cpx getCpx() {
		return cpx;
	}

	public void setCpx(Cpx cpx) {
		this.cpx = cpx;
	}

	public Diabetes getDiabetes() {
		return diabetes;
	}

	public void setDiabetes(Diabetes diabetes) {
		this.diabetes = diabetes;
	}

	public int getRptId() {
		return rptId;
	}

	public void setRptId(int rptId) {
		this.rptId = rptId;
	}
}
