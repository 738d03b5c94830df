package com.ixrelor.area_patient.area_mine;

/**
 * The options that the health file offers (diabetes types, treatments, symptoms ...). The same as the framework's HealthOptionsPOJO.
 */
public class HealthOptionsPOJO extends com.welletix.area_patient.area_mine.HealthOptionsPOJO {
    private static final long serialVersionUID = 1L;
}
