package com.ixrelor.area_patient.area_clinic;

/**
 * A page of the patient's reports from doctors. The same as the framework's ListReportPOJO.
 */
public class ListReportPOJO extends com.welletix.model.ListReportPOJO {
    private static final long serialVersionUID = 1L;
}
