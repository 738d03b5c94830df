package com.welletix.model;

import java.util.List;

public class OperationListResult extends ActionBase {

	private static final long serialVersionUID = -8223515972575209427L;

	/**
	 * The field is package-private, so classes in com.welletix.model can read it without the getter.
	 */
	List<OperationListItemPOJO> operationTypeList;

	public List<OperationListItemPOJO> getOperationTypeList() {
		return operationTypeList;
	}

	public void setOperationTypeList(
			List<OperationListItemPOJO> operationTypeList) {
		this.operationTypeList = operationTypeList;
	}

}
