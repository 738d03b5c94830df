package com.gallador.listener;

/**
 * A shop page that runs JavaScript in its web view.
 */
public interface ShopPageCallback {
    void callJs(String func);
}
