/*
 * Holds the same seven setting lists as SysconfReportPOJO (glucose control, complications, glucose
 * monitoring, drugs, exercise, diet and sports rate) as a BasePOJO with plain accessors. Lists are
 * kept and returned by reference, so any getter returns null until its setter is called.
 */
package com.ixrelor.area_system_option;

import com.welletix.jkysbase.model.Diabetes;
import com.ixrelor.area_doctor.area_outPatient.GlucoseMon;
import com.ixrelor.base.BasePOJO;

import java.util.List;

public class SysconfReportResult extends BasePOJO {

	private static final long serialVersionUID = 1232170171577480691L;
	private List<Diabetes.GlucoseCtl> glucoseCtl;
	private List<Diabetes.Complication> complication;
	private List<GlucoseMon> glucoseMon;
	private List<Diabetes.Drug> drug;
	private List<Diabetes.Exercise> exercise;
	private List<Diabetes.Diet> diet;
	private List<Diabetes.SportsRate> sports_rate;

	public List<Diabetes.GlucoseCtl> getGlucoseCtl() {
		return glucoseCtl;
	}
	public void setGlucoseCtl(List<Diabetes.GlucoseCtl> glucoseCtl) {
		this.glucoseCtl = glucoseCtl;
	}
	public List<Diabetes.Complication> getComplication() {
		return complication;
	}
	public void setComplication(List<Diabetes.Complication> complication) {
		this.complication = complication;
	}
	public List<GlucoseMon> getGlucoseMon() {
		return glucoseMon;
	}
	public void setGlucoseMon(List<GlucoseMon> glucoseMon) {
		this.glucoseMon = glucoseMon;
	}
	public List<Diabetes.Drug> getDrug() {
		return drug;
	}
	public void setDrug(List<Diabetes.Drug> drug) {
		this.drug = drug;
	}
	public List<Diabetes.Exercise> getExercise() {
		return exercise;
	}
	public void setExercise(List<Diabetes.Exercise> exercise) {
		this.exercise = exercise;
	}
	public List<Diabetes.Diet> getDiet() {
		return diet;
	}
	public void setDiet(List<Diabetes.Diet> diet) {
		this.diet = diet;
	}
	public List<Diabetes.SportsRate> getSports_rate() {
		return sports_rate;
	}
	public void setSports_rate(List<Diabetes.SportsRate> sports_rate) {
		this.sports_rate = sports_rate;
	}
	
}
