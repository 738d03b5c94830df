/*
 * Carries a forced-update stage, Start, Finish or Fail (100, 200 or 300), and ShopFragmentNew
 * toggles its overlay on it.
 */
package com.gallador.model;

public class ShopForceUpDateEvent {
    public static final int Start = 100;
    public static final int Finish = 200;
    public static final int Fail = 300;
    private int ForceStatus;

    public ShopForceUpDateEvent(int forceStatus) {
        this.ForceStatus = forceStatus;
    }

    public int getForceStatus() {
        return ForceStatus;
    }
}
