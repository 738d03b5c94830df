/*
 * Adds nothing to ActionBase except its own serialVersionUID.
 */
package com.welletix.area_patient.area_clinic;

import com.welletix.model.ActionBase;

public class ServicePOJO extends ActionBase {
    private static final long serialVersionUID = 1L;
}
