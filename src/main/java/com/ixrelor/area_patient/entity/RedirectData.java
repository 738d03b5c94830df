package com.ixrelor.area_patient.entity;

/**
 * Where a banner or link leads. The same as the framework's RedirectData.
 */
public class RedirectData extends com.welletix.model.RedirectData {
    private static final long serialVersionUID = 1L;
}
