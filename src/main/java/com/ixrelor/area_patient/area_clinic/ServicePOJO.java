/*
 * Response type that adds nothing to BasePOJO except its own serialization id.
 */
package com.ixrelor.area_patient.area_clinic;

import com.ixrelor.base.BasePOJO;

public class ServicePOJO extends BasePOJO {
	private static final long serialVersionUID = 1L;
}
