package com.dorsafen.result;

import java.io.Serializable;

/**
 * A lesson of the diabetes trilogy's teaching list; id is also the paging cursor.
 */
public class TeachKnowledgeData implements Serializable {
    private long id;
    private String title;
    private String synopsis;
    private String imageUrl;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
