package com.welletix.jkysinterface.model.resp.pt;

/**
 * The same answer under the name that the older services use; see {@link com.welletix.model.GlucoseLimitsPOJOResult}.
 */
public class GlucoseLimitsPOJOResult extends com.welletix.model.GlucoseLimitsPOJOResult {
    private static final long serialVersionUID = 1L;
}
