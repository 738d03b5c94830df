package com.welletix.jkysinterface.model.resp.pt;

/**
 * The same answer under the name that the older services use; see {@link com.welletix.model.FoodTypeResponse}.
 */
public class FoodTypeResponse extends com.welletix.model.FoodTypeResponse {
    private static final long serialVersionUID = 1L;
}
