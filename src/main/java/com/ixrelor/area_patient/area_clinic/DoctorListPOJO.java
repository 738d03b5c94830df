package com.ixrelor.area_patient.area_clinic;

/**
 * A page of the doctors a patient can consult. The same as the framework's DoctorListPOJO.
 */
public class DoctorListPOJO extends com.welletix.model.DoctorListPOJO {
    private static final long serialVersionUID = 1L;
}
