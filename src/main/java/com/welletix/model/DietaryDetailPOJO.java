package com.welletix.model;

/**
 * The same answer under the name that the modular screens use; see
 * {@link com.welletix.jkysinterface.model.resp.pt.DietaryDetailPOJO}.
 */
public class DietaryDetailPOJO extends com.welletix.jkysinterface.model.resp.pt.DietaryDetailPOJO {
    private static final long serialVersionUID = 1L;
}
