package com.ixrelor.area_patient.area_clinic;

/**
 * The server's detail of a doctor and the services the doctor offers. The same as the framework's DoctorDetailPOJO.
 */
public class DoctorDetailPOJO extends com.welletix.area_patient.area_clinic.DoctorDetailPOJO {
    private static final long serialVersionUID = 1L;

    /** The reply as JSON, as the detail screen caches it. */
    public String toJson() {
        return new com.google.gson.Gson().toJson(this);
    }
}
