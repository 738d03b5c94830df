/*
 * Builds a choice list of diabetes types from two parallel static arrays, one of labels and one of
 * numeric codes. The entry whose code matches the requested type is marked checked.
 */
package com.welletix.area_patient.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DiabetesTypeBaseInfo implements Serializable {

	String  diabetesName;
	int     DiabeteNum;
	boolean Checked;
	private static String[] diabetesNames = new String[] { "1型", "2型",
			"其他", "没有" };

	private static int[] diabetesNumbers = new int[] { 1, 2, 4, 5 };

	public DiabetesTypeBaseInfo() {

	}



	/**
	 * Defaults to code 2, so the second entry comes back checked.
	 */
	public static ArrayList<DiabetesTypeBaseInfo> getDiabetesType() {
		return getDiabetesType(2);
	}

	public int getDiabeteNum() {
		return DiabeteNum;
	}

	public String getDiabetesName() {
		return diabetesName;
	}

	public boolean isChecked() {
		return Checked;
	}

	public void setChecked(boolean checked) {
		Checked = checked;
	}

	public void setDiabeteNum(int diabeteNum) {
		DiabeteNum = diabeteNum;
	}

	public void setDiabetesName(String diabetesName) {
		this.diabetesName = diabetesName;
	}

	/**
	 * Type 0 is treated as 2. Type 4 checks the third entry, and a type that matches no code, such
	 * as 3, checks none. The two arrays must stay the same length, because the codes are indexed
	 * by the loop over names. Each call returns new objects, so callers may change them freely.
	 */
	public static ArrayList<DiabetesTypeBaseInfo> getDiabetesType(int type) {
		if (0 == type) {
			type = 2;
		}
		ArrayList<DiabetesTypeBaseInfo> info = new ArrayList<DiabetesTypeBaseInfo>();
		for (int i = 0; i < diabetesNames.length; i++) {
			DiabetesTypeBaseInfo ti = new DiabetesTypeBaseInfo();
			if (diabetesNumbers[i] == type) {
				ti.setChecked(true);
			}
			ti.setDiabetesName(diabetesNames[i]);
			ti.setDiabeteNum(diabetesNumbers[i]);
			info.add(ti);
		}
		return info;
	}
}
