package com.welletix.sailerxwalkview.listener;

/**
 * Lets the shop page take the back key of the main screen.
 */
public interface ShopBackListener {
    boolean onBackPressed();
}
