package com.dorsafen.result;

import java.io.Serializable;

/**
 * A sport of the sport list; an id below 0 marks a sport without a plan.
 */
public class SportcellData extends SportBaseData {
    private long id;
    private String synopsis;

    public long getId() {
        return id;
    }

    public String getSynopsis() {
        return synopsis;
    }
}
