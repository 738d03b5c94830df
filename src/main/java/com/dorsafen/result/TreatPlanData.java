/*
 * Carries a list of ChooseConditionListData.HighFactorScreenData as treatPlanList together with
 * inputTypeValue and typeValue, the same shape as ComplicationData under a different list name;
 * all three fields start null.
 */
package com.dorsafen.result;

import java.io.Serializable;
import java.util.List;

public class TreatPlanData implements Serializable {

	private String inputTypeValue;
	private String typeValue;
	private List<ChooseConditionListData.HighFactorScreenData> treatPlanList;

	public String getInputTypeValue() {
		return inputTypeValue;
	}

	public void setInputTypeValue(String inputTypeValue) {
		this.inputTypeValue = inputTypeValue;
	}

	public String getTypeValue() {
		return typeValue;
	}

	public void setTypeValue(String typeValue) {
		this.typeValue = typeValue;
	}

	public List<ChooseConditionListData.HighFactorScreenData> getTreatPlanList() {
		return treatPlanList;
	}

	public void setTreatPlanList(List<ChooseConditionListData.HighFactorScreenData> treatPlanList) {
		this.treatPlanList = treatPlanList;
	}
}
