/*
 * Init request holding only the download URL string for the upgrade package.
 */
package com.welletix.upgrade.model;

import java.io.Serializable;

public class UpgradeInitReq implements Serializable {
    private String downLoadUrl;

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }
}
