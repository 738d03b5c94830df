/*
 * Wraps one list of DietIndexData; the getter returns the stored list, or null if it was never
 * set.
 */
package com.dorsafen.result;

import java.io.Serializable;
import java.util.List;

public class DietBodyData implements Serializable {
	private List<DietIndexData> dietIndexList;

	public void setDietIndexList(List<DietIndexData> dietIndexList) {
		this.dietIndexList = dietIndexList;
	}

	public List<DietIndexData> getDietIndexList() {
		return dietIndexList;

	}

}
