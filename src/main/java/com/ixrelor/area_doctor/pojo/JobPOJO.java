/*
 * Carries the reply's job titles on top of BasePOJO's fields; with no setter here, a new instance
 * returns null from getJobTitles.
 */
package com.ixrelor.area_doctor.pojo;

import com.ixrelor.area_doctor.entity.JobEntity;
import com.ixrelor.base.BasePOJO;

import java.util.List;

/**
 * Job titles reply (task sysconf-jobtitle).
 */
public class JobPOJO extends BasePOJO {
	private static final long serialVersionUID = 1L;

	private List<JobEntity> jobTitles;

	public List<JobEntity> getJobTitles() {
		return jobTitles;
	}
}
