/*
 * Serializable pair of int ids, lclId and svrId, each 0 until its setter is called; the fixed
 * serialVersionUID keeps one stream version.
 */
package com.ixrelor.area_patient.area_sugar;

import java.io.Serializable;

public class SvrCbsl implements Serializable {

	private static final long serialVersionUID = 1L;

	private int lclId;
	private int svrId;

	public int getLclId() {
		return lclId;
	}

	public void setLclId(int lclId) {
		this.lclId = lclId;
	}

	public int getSvrId() {
		return svrId;
	}

	public void setSvrId(int svrId) {
		this.svrId = svrId;
	}

}
