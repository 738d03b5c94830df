package com.welletix.jkysinterface.model.resp.pt;

/**
 * The same answer under the name that the older services use; see {@link com.welletix.model.AlarmPOJO}.
 */
public class AlarmPOJO extends com.welletix.model.AlarmPOJO {
    private static final long serialVersionUID = 1L;
}
