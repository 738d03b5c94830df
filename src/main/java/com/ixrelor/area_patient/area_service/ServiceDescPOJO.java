/*
 * Plain data holder for a customer-service description string and a long responseDataTime value,
 * with a getter and setter for each.
 */
package com.ixrelor.area_patient.area_service;

import com.ixrelor.base.BasePOJO;

public class ServiceDescPOJO extends BasePOJO {
    private static final long serialVersionUID = 1L;

    private String customerServiceDesc;
	private long responseDataTime;
	public String getCustomerServiceDesc() {
		return customerServiceDesc;
	}
	public void setCustomerServiceDesc(String customerServiceDesc) {
		this.customerServiceDesc = customerServiceDesc;
	}
	public long getResponseDataTime() {
		return responseDataTime;
	}
	public void setResponseDataTime(long responseDataTime) {
		this.responseDataTime = responseDataTime;
	}
}
