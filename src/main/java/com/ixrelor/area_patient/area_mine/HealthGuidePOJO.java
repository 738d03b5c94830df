package com.ixrelor.area_patient.area_mine;

/**
 * The checks a patient is advised to take, by category. The same as the framework's HealthGuidePOJO.
 */
public class HealthGuidePOJO extends com.welletix.area_patient.area_mine.HealthGuidePOJO {
    private static final long serialVersionUID = 1L;
}
