/*
 * Holds one operation's id, name and time together with a list of VisitTimePOJO entries and a
 * systemTime value, all as plain fields behind getters and setters.
 */
package com.welletix.model;

import java.util.List;

public class OperationDetailPOJOResult extends ActionBase {

	private static final long serialVersionUID = -5642352713828194373L;
	/**
	 * The field name starts with a capital O, so field-name binding with default naming expects
	 * the key OperationID exactly. setOperationID assigns it without "this." because its lowercase
	 * parameter doesn't shadow the field.
	 */
	private String OperationID;
	private String name;
	private long operationTime;
	private List<VisitTimePOJO> returnVisitTimeList;
	private long systemTime;

	public String getName() {
		return name;
	}

	public String getOperationID() {
		return OperationID;
	}

	public long getOperationTime() {
		return operationTime;
	}

	public List<VisitTimePOJO> getReturnVisitTimeList() {
		return returnVisitTimeList;
	}

	public long getSystemTime() {
		return systemTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOperationID(String operationID) {
		OperationID = operationID;
	}

	public void setOperationTime(long operationTime) {
		this.operationTime = operationTime;
	}

	public void setReturnVisitTimeList(List<VisitTimePOJO> returnVisitTimeList) {
		this.returnVisitTimeList = returnVisitTimeList;
	}

	public void setSystemTime(long systemTime) {
		this.systemTime = systemTime;
	}

}
