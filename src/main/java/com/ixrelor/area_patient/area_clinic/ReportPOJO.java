package com.ixrelor.area_patient.area_clinic;

/**
 * One report from a doctor. The same as the framework's ReportPOJO.
 */
public class ReportPOJO extends com.welletix.area_patient.area_clinic.ReportPOJO {
    private static final long serialVersionUID = 1L;
}
