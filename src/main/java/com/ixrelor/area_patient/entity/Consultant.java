package com.ixrelor.area_patient.entity;

/**
 * A doctor the patient consults, as the framework's consultant holds it.
 */
public class Consultant extends com.welletix.jkysbase.model.Consultant {
    private static final long serialVersionUID = 1L;
}
