/*
 * Carries the reply's list of reports on top of BasePOJO's fields; the list has a getter and no
 * setter here.
 */
package com.ixrelor.area_doctor.area_outPatient;

import com.ixrelor.area_doctor.entity.Report;
import com.ixrelor.base.BasePOJO;

import java.util.List;

/**
 * Reports waiting to be written (task pending-reports).
 */
public class PendingReportsPOJO extends BasePOJO {
	private static final long serialVersionUID = 1L;

	private List<Report> reports;

	public List<Report> getReports() {
		return reports;
	}
}
