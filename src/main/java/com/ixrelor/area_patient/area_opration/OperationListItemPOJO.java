package com.ixrelor.area_patient.area_opration;

/**
 * One kind of operation in the list. The same as the framework's OperationListItemPOJO.
 */
public class OperationListItemPOJO extends com.welletix.model.OperationListItemPOJO {
    private static final long serialVersionUID = 1L;
}
