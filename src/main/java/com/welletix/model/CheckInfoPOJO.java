package com.welletix.model;

/**
 * The same answer under the name that the modular screens use; see
 * {@link com.welletix.jkysinterface.model.resp.pt.CheckInfoPOJO}.
 */
public class CheckInfoPOJO extends com.welletix.jkysinterface.model.resp.pt.CheckInfoPOJO {
    private static final long serialVersionUID = 1L;
}
