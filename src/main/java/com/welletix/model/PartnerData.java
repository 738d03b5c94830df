package com.welletix.model;

import java.io.Serializable;

/**
 * The partner shown with the start-up advert; pid 1 is the default partner.
 */
public class PartnerData implements Serializable {
    private static final long serialVersionUID = 1L;
    private int pid;
    private String name;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
