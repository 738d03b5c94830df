package com.welletix.model;

import java.io.Serializable;

/**
 * Answer of the daily sign-in: whether it was counted.
 */
public class TrumpSignData extends BaseModel {
    private static final long serialVersionUID = 1L;
    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
