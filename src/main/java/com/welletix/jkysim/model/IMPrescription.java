package com.welletix.jkysim.model;

import java.io.Serializable;

/**
 * A drug request (prescription application) of a drug store chat: its id, status text and the page
 * that shows it.
 */
public class IMPrescription implements Serializable {
    private long id;
    private String status;
    private String url;

    public long getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
