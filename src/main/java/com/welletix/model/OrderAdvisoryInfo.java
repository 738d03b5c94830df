/*
 * A response pairing a canConsult flag with an int stateCode. Both default to false and 0 when the
 * response leaves them out, so a missing answer reads as not allowed.
 */
package com.welletix.model;

import java.io.Serializable;

/**
 * Whether the user may consult a doctor now, and why not.
 */
public class OrderAdvisoryInfo extends ActionBase {
    private static final long serialVersionUID = 1L;
    private int stateCode;
    private boolean canConsult;

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public boolean isCanConsult() {
        return canConsult;
    }

    public void setCanConsult(boolean canConsult) {
        this.canConsult = canConsult;
    }
}
