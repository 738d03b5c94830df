/*
 * Event asking to hide (10000) or show (11111) the shop title bar.
 */
package com.gallador.model;

public class ShopNavBarEvent {
    public static final int hideNavBar = 10000;
    public static final int showNavBar = 11111;
    private int status;

    public ShopNavBarEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
