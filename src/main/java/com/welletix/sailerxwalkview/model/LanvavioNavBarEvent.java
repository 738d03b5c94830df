package com.welletix.sailerxwalkview.model;

/**
 * A page asks to hide (10000), show (11111) or configure (22222) the navigation bar.
 */
public class LanvavioNavBarEvent {
    public static final int HIDE = 10000;
    public static final int SHOW = 11111;
    public static final int CONFIG = 22222;
    private final int status;

    public LanvavioNavBarEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
