package com.welletix.jkysinterface.model.resp.pt;

/**
 * The same answer under the name that the older services use; see {@link com.welletix.model.UpdateSugarResult}.
 */
public class UpdateSugarResult extends com.welletix.model.UpdateSugarResult {
    private static final long serialVersionUID = 1L;
}
