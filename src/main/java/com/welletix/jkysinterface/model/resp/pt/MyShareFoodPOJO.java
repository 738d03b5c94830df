package com.welletix.jkysinterface.model.resp.pt;

/**
 * The same answer under the name that the older services use; see {@link com.welletix.model.MyShareFoodPOJO}.
 */
public class MyShareFoodPOJO extends com.welletix.model.MyShareFoodPOJO {
    private static final long serialVersionUID = 1L;
}
