package com.ixrelor.area_patient.area_clinic;

/**
 * The doctors found by a name search; the same as the framework's DoctorListPOJO.
 */
public class DoctorListResponse extends com.welletix.model.DoctorListPOJO {
    private static final long serialVersionUID = 1L;
}
