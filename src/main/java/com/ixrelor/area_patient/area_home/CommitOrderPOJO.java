/*
 * Serializable response type for committing an order; it adds no fields beyond BasePOJO.
 */
package com.ixrelor.area_patient.area_home;

import com.ixrelor.base.BasePOJO;

public class CommitOrderPOJO extends BasePOJO{
	private static final long serialVersionUID = 1L;
}
