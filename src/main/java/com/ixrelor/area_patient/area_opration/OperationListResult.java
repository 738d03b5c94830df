/*
 * Carries a list of OperationListItemPOJO entries as the payload of an ActionBase response; the
 * list is stored and returned as given, with no copying and no null check.
 */
package com.ixrelor.area_patient.area_opration;

import com.welletix.jkysbase.model.ActionBase;

import java.util.List;

/**
 * 运动数据的返回的实体类
 * 
 */
public class OperationListResult extends ActionBase{
	private static final long	serialVersionUID	= -8223515972575209427L;
	List<OperationListItemPOJO> operationTypeList;

	public List<OperationListItemPOJO> getOperationTypeList() {
		return operationTypeList;
	}

	public void setOperationTypeList(List<OperationListItemPOJO> operationTypeList) {
		this.operationTypeList = operationTypeList;
	}

}
