/*
 * Wraps a baseline int and the ArrayList of Consultant entries from one response, with plain
 * getters and setters and no logic of its own.
 */
package com.welletix.model;

import java.util.ArrayList;

public class DoctorListPOJO extends ActionBase {

	private static final long serialVersionUID = 916276175762665475L;
	
	private int baseline;
	private ArrayList<Consultant> consultants;
	public int getBaseline() {
		return baseline;
	}
	public ArrayList<Consultant> getConsultants() {
		return consultants;
	}
	public void setBaseline(int baseline) {
		this.baseline = baseline;
	}
	public void setConsultants(ArrayList<Consultant> consultants) {
		this.consultants = consultants;
	}
}
