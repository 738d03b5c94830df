package com.welletix.jkysinterface.model.resp.pt;

/**
 * The same answer under the name that the older services use; see {@link com.welletix.model.IndexAdResult}.
 */
public class IndexAdResult extends com.welletix.model.IndexAdResult {
    private static final long serialVersionUID = 1L;
}
