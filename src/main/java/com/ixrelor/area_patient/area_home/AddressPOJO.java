package com.ixrelor.area_patient.area_home;

/**
 * The user's delivery address. The same as the framework's AddressPOJO.
 */
public class AddressPOJO extends com.welletix.area_patient.area_home.AddressPOJO {
    private static final long serialVersionUID = 1L;
}
