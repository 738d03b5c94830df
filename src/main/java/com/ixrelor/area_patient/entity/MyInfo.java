package com.ixrelor.area_patient.entity;

/**
 * The user's profile (name, nickname, sex, mobile, avatar ...), as the patient profile of the
 * framework holds it.
 */
public class MyInfo extends com.welletix.model.MyInfo {
    private static final long serialVersionUID = 1L;
}
