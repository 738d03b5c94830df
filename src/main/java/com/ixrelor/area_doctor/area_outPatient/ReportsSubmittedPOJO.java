package com.ixrelor.area_doctor.area_outPatient;

import com.ixrelor.area_doctor.entity.Report;
import com.ixrelor.base.BasePOJO;

import java.util.List;

/**
 * Reports already submitted (task submitted-reports), a page of them and whether more exist.
 */
public class ReportsSubmittedPOJO extends BasePOJO {
	private static final long serialVersionUID = 1L;

	private List<Report> reports;
	private boolean hasMore;

	public List<Report> getReports() {
		return reports;
	}

	public boolean isHasMore() {
		return hasMore;
	}
}
