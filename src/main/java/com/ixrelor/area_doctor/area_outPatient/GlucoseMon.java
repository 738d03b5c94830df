package com.ixrelor.area_doctor.area_outPatient;

import java.io.Serializable;

/**
 * A blood sugar measurement the doctor asks for: the day (time in ms) and the timing slot (1-8).
 */
public class GlucoseMon implements Serializable {
	private static final long serialVersionUID = 1L;

	private long date;
	private int collectTiming;

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getCollectTiming() {
		return collectTiming;
	}

	public void setCollectTiming(int collectTiming) {
		this.collectTiming = collectTiming;
	}
}
