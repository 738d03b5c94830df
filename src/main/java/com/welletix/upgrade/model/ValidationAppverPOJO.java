/*
 * Version-check response model that adds the latest version string to ActionBase's fields.
 */
package com.welletix.upgrade.model;

import com.welletix.model.ActionBase;

public class ValidationAppverPOJO extends ActionBase  {
    /**
     * A fixed id keeps serialized instances compatible across builds.
     */
    private static final long serialVersionUID = 1L;
    private String latestVer;
    public String getLatestVer() {
        return latestVer;
    }
    public void setLatestVer(String latestVer) {
        this.latestVer = latestVer;
    }
}
