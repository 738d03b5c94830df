/*
 * Adds no fields to BasePOJO, only a fixed serialVersionUID.
 */
package com.ixrelor.area_patient.area_login;

import com.ixrelor.base.BasePOJO;

public class LogoutPOJO extends BasePOJO {

    private static final long serialVersionUID = 1L;
}
