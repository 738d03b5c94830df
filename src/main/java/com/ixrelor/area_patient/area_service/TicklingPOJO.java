/*
 * Subclass of BasePOJO that adds only a serialVersionUID.
 */
package com.ixrelor.area_patient.area_service;

import com.ixrelor.base.BasePOJO;

public class TicklingPOJO extends BasePOJO {
	private static final long serialVersionUID = 1L;
}
