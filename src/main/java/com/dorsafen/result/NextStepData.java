/*
 * Bundles a list of DiagnoseResultData, a list of ServicePacksData and the inputTypeValue and
 * typeValue strings into one Serializable object.
 */
package com.dorsafen.result;

import java.io.Serializable;
import java.util.List;

public class NextStepData implements Serializable{
	private List<DiagnoseResultData> diagnoseResultList;
	private String inputTypeValue;
	private List<ServicePacksData> servicePacksList;
	private String typeValue;

	/**
	 * Prints every field, with the two strings in single quotes and the lists through their own
	 * toString; a null field prints as null. For example, with only typeValue set to x, the result
	 * is NextStepData{diagnoseResultList=null, inputTypeValue='null', servicePacksList=null,
	 * typeValue='x'}.
	 */
	@Override
	public String toString() {
		return "NextStepData{" +
				"diagnoseResultList=" + diagnoseResultList +
				", inputTypeValue='" + inputTypeValue + '\'' +
				", servicePacksList=" + servicePacksList +
				", typeValue='" + typeValue + '\'' +
				'}';
	}

	public List<DiagnoseResultData> getDiagnoseResultList() {
		return diagnoseResultList;
	}

	public void setDiagnoseResultList(List<DiagnoseResultData> diagnoseResultList) {
		this.diagnoseResultList = diagnoseResultList;
	}

	public String getInputTypeValue() {
		return inputTypeValue;
	}

	public void setInputTypeValue(String inputTypeValue) {
		this.inputTypeValue = inputTypeValue;
	}

	public List<ServicePacksData> getServicePacksList() {
		return servicePacksList;
	}

	public void setServicePacksList(List<ServicePacksData> servicePacksList) {
		this.servicePacksList = servicePacksList;
	}

	public String getTypeValue() {
		return typeValue;
	}

	public void setTypeValue(String typeValue) {
		this.typeValue = typeValue;
	}

}
