package com.welletix.jkysnetwork.model;

import java.io.Serializable;

/**
 * What initNetwork receives: the raw resource id of the root certificate.
 */
public class InitNetworkModel implements Serializable {
    private int cerRaw;

    public int getCerRaw() {
        return cerRaw;
    }

    public void setCerRaw(int cerRaw) {
        this.cerRaw = cerRaw;
    }
}
