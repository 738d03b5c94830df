package com.ixrelor.area_patient.area_mine;

/**
 * The user's shop data. The same as the framework's MyInfoShopPOJO.
 */
public class MyInfoShopPOJO extends com.welletix.area_patient.area_mine.MyInfoShopPOJO {
    private static final long serialVersionUID = 1L;
}
