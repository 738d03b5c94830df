package com.ixrelor.area_doctor.entity;

import java.io.Serializable;

/**
 * An out-patient report of a patient in the doctor's lists (pending or submitted).
 */
public class Report implements Serializable {
	private static final long serialVersionUID = 1L;

	private long rptId;
	private int cid;
	private String cname;
	private String avatar;
	private long dueTime;

	public long getRptId() {
		return rptId;
	}

	public int getCid() {
		return cid;
	}

	public String getCname() {
		return cname;
	}

	public String getAvatar() {
		return avatar;
	}

	public long getDueTime() {
		return dueTime;
	}
}
