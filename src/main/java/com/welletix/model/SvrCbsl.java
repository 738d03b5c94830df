/*
 * A Serializable pair of int ids, lclId and svrId, both marked @Expose and reached through plain
 * accessors. UpdateSugarResult uses it as the element type of its list.
 */
package com.welletix.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SvrCbsl implements Serializable {

	private static final long serialVersionUID = 1L;
	@Expose
	private int lclId;

	@Expose
	private int svrId;

	public int getLclId() {
		return lclId;
	}

	public int getSvrId() {
		return svrId;
	}

	public void setLclId(int lclId) {
		this.lclId = lclId;
	}

	public void setSvrId(int svrId) {
		this.svrId = svrId;
	}

}
