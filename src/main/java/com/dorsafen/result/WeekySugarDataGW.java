/*
 * Response holder that adds a list of WeekySugarData entries to ActionBase, stored and returned as
 * given.
 */
package com.dorsafen.result;

import com.welletix.jkysbase.model.ActionBase;

import java.util.List;

public class WeekySugarDataGW extends ActionBase {

	private List<WeekySugarData> list;

	public List<WeekySugarData> getList() {
		return list;
	}

	public void setList(List<WeekySugarData> list) {
		this.list = list;
	}
}
