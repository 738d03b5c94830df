package com.welletix.jkysinterface.model.resp.pt;

/**
 * The same answer under the name that the older services use; see {@link com.welletix.model.FoodHotResponse}.
 */
public class FoodHotResponse extends com.welletix.model.FoodHotResponse {
    private static final long serialVersionUID = 1L;
}
