package com.welletix.jkysinterface.model.resp.pt;

/**
 * The same answer under the name that the older services use; see {@link com.welletix.model.MyInfo}.
 */
public class MyInfo extends com.welletix.model.MyInfo {
    private static final long serialVersionUID = 1L;
}
