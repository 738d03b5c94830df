package com.welletix.jkysinterface.model.resp.pt;

/**
 * Where a tap leads, under the name that the older services use; see
 * {@link com.welletix.model.RedirectData}.
 */
public class RedirectData extends com.welletix.model.RedirectData {
    private static final long serialVersionUID = 1L;
}
