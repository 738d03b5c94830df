/*
 * Response model whose single list field carries the gift orders that MyOrderActivity binds; the
 * accessors only get and set it.
 */
package com.welletix.activity.main;

import com.welletix.area_patient.area_home.OrderListPOJO;
import com.welletix.model.ActionBase;

import java.util.List;

public class OrderListResponse extends ActionBase{
	public List<OrderListPOJO.ordersJson> ordersJsonList;

	public List<OrderListPOJO.ordersJson> getOrdersJsonList() {
		return ordersJsonList;
	}

	public void setOrdersJsonList(List<OrderListPOJO.ordersJson> ordersJsonList) {
		this.ordersJsonList = ordersJsonList;
	}
}
