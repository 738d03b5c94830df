package com.welletix.model;

import java.io.Serializable;

/**
 * Answer of a saved reminder: its id on the server.
 */
public class AlarmPOJO extends ActionBase {
    private static final long serialVersionUID = 1L;
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
