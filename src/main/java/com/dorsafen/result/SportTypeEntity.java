package com.dorsafen.result;

import java.io.Serializable;

/**
 * A kind of sport: its id, name and icon.
 */
public class SportTypeEntity implements Serializable {
    private int id;
    private String sportsName;
    private String imgUrl;

    public int getId() {
        return id;
    }

    public String getSportsName() {
        return sportsName;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
