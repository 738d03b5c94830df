/*
 * Carries a list of ChooseConditionListData.HighFactorScreenData entries as complicationList, with
 * the same inputTypeValue and typeValue string pair used by BodyIndexData and TreatPlanData.
 */
package com.dorsafen.result;

import java.io.Serializable;
import java.util.List;

public class ComplicationData implements Serializable {

	/**
	 * Null until setComplicationList is called; no empty default list is created.
	 */
	private List<ChooseConditionListData.HighFactorScreenData> complicationList;
	private String inputTypeValue;
	private String typeValue;

	public List<ChooseConditionListData.HighFactorScreenData> getComplicationList() {
		return complicationList;
	}

	public String getInputTypeValue() {
		return inputTypeValue;
	}

	public String getTypeValue() {
		return typeValue;
	}

	public void setComplicationList(List<ChooseConditionListData.HighFactorScreenData> complicationList) {
		this.complicationList = complicationList;
	}

	public void setInputTypeValue(String inputTypeValue) {
		this.inputTypeValue = inputTypeValue;
	}

	public void setTypeValue(String typeValue) {
		this.typeValue = typeValue;
	}

}
