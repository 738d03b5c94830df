/*
 * Carries a string that ShopFragmentNew turns into a page to load.
 */
package com.gallador.model;

public class ShopParamEvent {
    private String param;

    public ShopParamEvent(String param) {
        this.param = param;
    }

    public String getParam() {
        return param;
    }
}
