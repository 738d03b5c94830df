/*
 * Reply type for the order submit; its success flag comes from ActionBase.
 */
package com.welletix.area_patient.area_home;

import com.welletix.model.ActionBase;

public class CommitOrderPOJO extends ActionBase {

    private static final long serialVersionUID = 1L;
}
