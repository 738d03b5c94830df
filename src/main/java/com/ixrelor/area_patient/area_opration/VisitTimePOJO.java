package com.ixrelor.area_patient.area_opration;

/**
 * The times of the user's hospital visits. The same as the framework's VisitTimePOJO.
 */
public class VisitTimePOJO extends com.welletix.model.VisitTimePOJO {
    private static final long serialVersionUID = 1L;
}
