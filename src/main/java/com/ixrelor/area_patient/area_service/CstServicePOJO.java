package com.ixrelor.area_patient.area_service;

/**
 * The customer services the user has. The same as the framework's CstServicePOJO.
 */
public class CstServicePOJO extends com.welletix.model.CstServicePOJO {
    private static final long serialVersionUID = 1L;
}
