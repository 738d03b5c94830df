package com.welletix.area_patient.area_clinic;

import com.welletix.model.ActionBase;
import com.welletix.model.Consultant;

import java.util.List;

/**
 * Reply of api/consultant/1.0/show_consultant: the doctor and the services the doctor offers.
 */
public class DoctorDetailPOJO extends ActionBase {
    private static final long serialVersionUID = 1L;

    private Consultant consultant;
    private List<Service> services;

    public Consultant getConsultant() {
        return consultant;
    }

    public List<Service> getServices() {
        return services;
    }
}
