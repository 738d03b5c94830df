package com.welletix.jkysinterface.model.resp.pt;

/**
 * The same answer under the name that the older services use; see {@link com.welletix.model.ShareFoodDetailPOJO}.
 */
public class ShareFoodDetailPOJO extends com.welletix.model.ShareFoodDetailPOJO {
    private static final long serialVersionUID = 1L;
}
