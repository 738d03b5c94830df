package com.ixrelor.area_patient.area_mine;

/**
 * The user's coins and coin bills. The same as the framework's MyCoinPOJO.
 */
public class MyCoinPOJO extends com.welletix.model.MyCoinPOJO {
    private static final long serialVersionUID = 1L;
}
