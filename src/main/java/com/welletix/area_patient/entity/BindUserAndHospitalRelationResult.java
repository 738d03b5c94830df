package com.welletix.area_patient.entity;

import com.welletix.model.ActionBase;

/**
 * Reply of api/hospital/2.0/md_bindUserAndHospitalRelation; the callers read only its code.
 */
public class BindUserAndHospitalRelationResult extends ActionBase {
    private static final long serialVersionUID = 1L;
}
