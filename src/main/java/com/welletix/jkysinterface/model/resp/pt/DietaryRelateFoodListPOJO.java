package com.welletix.jkysinterface.model.resp.pt;

/**
 * The same answer under the name that the older services use; see {@link com.welletix.model.DietaryRelateFoodListPOJO}.
 */
public class DietaryRelateFoodListPOJO extends com.welletix.model.DietaryRelateFoodListPOJO {
    private static final long serialVersionUID = 1L;
}
