/*
 * Holds one report as six sections. Five of them are Section subclasses that pair the doctor's
 * comment with a list of items, while glucose control is a single Diabetes.GlucoseCtl. Each
 * Section subclass fixes the item type of its section. setDiet and setExercise replace their
 * section with a new one that holds a single item built from ids and names. createTime has only a
 * getter.
 */
package com.ixrelor.area_doctor.model;

import com.ixrelor.area_doctor.area_outPatient.GlucoseMon;
import com.ixrelor.area_patient.entity.Diabetes;
import com.ixrelor.base.BasePOJO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An out-patient report (health guide): glucose control, complications, glucose monitoring plan,
 * drugs, diet and exercise, each with the doctor's comment.
 */
public class ReportEntityPOJO extends BasePOJO {
	private static final long serialVersionUID = 1L;

	private long createTime;
	private Diabetes.GlucoseCtl glucoseCtl;
	private MyComplication complication;
	private MyGlucoseMon glucoseMon;
	private MyDrug drug;
	private MyDiet diet;
	private MyExercise exercise;

	public long getCreateTime() {
		return createTime;
	}

	public Diabetes.GlucoseCtl getGlucoseCtl() {
		return glucoseCtl;
	}

	public void setGlucoseCtl(Diabetes.GlucoseCtl glucoseCtl) {
		this.glucoseCtl = glucoseCtl;
	}

	public MyComplication getComplication() {
		return complication;
	}

	public void setComplication(MyComplication complication) {
		this.complication = complication;
	}

	public MyGlucoseMon getGlucoseMon() {
		return glucoseMon;
	}

	public void setGlucoseMon(MyGlucoseMon glucoseMon) {
		this.glucoseMon = glucoseMon;
	}

	public MyDrug getDrug() {
		return drug;
	}

	public void setDrug(MyDrug drug) {
		this.drug = drug;
	}

	public MyDiet getDiet() {
		return diet;
	}

	/** Sets the diet section to the one picked diet. */
	public void setDiet(int dietId, String dietName, String comment) {
		// MyDiet_KAO's fields are private, yet written here because Java lets the outer class
		// reach private members of its nested classes.
		MyDiet_KAO kao = new MyDiet_KAO();
		kao.dietId = dietId;
		kao.dietName = dietName;
		diet = new MyDiet();
		diet.setComment(comment);
		diet.data = new ArrayList<MyDiet_KAO>();
		diet.data.add(kao);
	}

	public MyExercise getExercise() {
		return exercise;
	}

	/** Sets the exercise section to the one picked sport and rate. */
	public void setExercise(int sportsId, int sportsRateId, String sportsName, String sportsRateName) {
		MyExercise_KAO kao = new MyExercise_KAO();
		kao.sportsId = sportsId;
		kao.sportsRateId = sportsRateId;
		kao.sportsName = sportsName;
		kao.sportsRateName = sportsRateName;
		exercise = new MyExercise();
		exercise.data = new ArrayList<MyExercise_KAO>();
		exercise.data.add(kao);
	}

	/** A report section: the doctor's comment and its items. */
	public static class Section<T> implements Serializable {
		private static final long serialVersionUID = 1L;
		private String comment;
		/**
		 * Package-private, so code in this package can set it directly as well as through setData.
		 */
		List<T> data;

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public List<T> getData() {
			return data;
		}

		public void setData(List<T> data) {
			this.data = data;
		}
	}

	/**
	 * These empty subclasses give each section a concrete item type, so a field of one of them
	 * needs no type argument.
	 */
	public static class MyComplication extends Section<Diabetes.Complication> {
		private static final long serialVersionUID = 1L;
	}

	public static class MyGlucoseMon extends Section<GlucoseMon> {
		private static final long serialVersionUID = 1L;
	}

	public static class MyDrug extends Section<Diabetes.Drug> {
		private static final long serialVersionUID = 1L;
	}

	public static class MyDiet extends Section<MyDiet_KAO> {
		private static final long serialVersionUID = 1L;
	}

	public static class MyExercise extends Section<MyExercise_KAO> {
		private static final long serialVersionUID = 1L;
	}

	public static class MyDiet_KAO implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * dietId has no getter; only dietName can be read back.
		 */
		private int dietId;
		private String dietName;

		public String getDietName() {
			return dietName;
		}
	}

	public static class MyExercise_KAO implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The two ids have no getters; only the names can be read back.
		 */
		private int sportsId;
		private int sportsRateId;
		private String sportsName;
		private String sportsRateName;

		public String getSportsName() {
			return sportsName;
		}

		public String getSportsRateName() {
			return sportsRateName;
		}
	}
}
