package com.dorsafen.result;

import java.io.Serializable;

/**
 * What every sport item shows: its title and image.
 */
public class SportBaseData implements Serializable {
    private String title;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
