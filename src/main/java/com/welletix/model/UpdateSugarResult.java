/*
 * Adds a String match and a list of SvrCbsl id pairs to ActionBase. Both fields are marked
 * @Expose, so they survive excludeFieldsWithoutExposeAnnotation filtering in Gson.
 */
package com.welletix.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class UpdateSugarResult extends ActionBase {
	private static final long serialVersionUID = 1L;

	@Expose
	private String match;

	@Expose
	private List<SvrCbsl> svrCbsl;

	public String getMatch() {
		return match;
	}

	public List<SvrCbsl> getSvrCbsl() {
		return svrCbsl;
	}

	public void setMatch(String match) {
		this.match = match;
	}

	public void setSvrCbsl(List<SvrCbsl> svrCbsl) {
		this.svrCbsl = svrCbsl;
	}

}
