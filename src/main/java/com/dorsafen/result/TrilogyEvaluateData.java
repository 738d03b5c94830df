package com.dorsafen.result;

import java.io.Serializable;

/**
 * A user's evaluation of the trilogy course: stars, name, avatar and time; id is the paging cursor.
 */
public class TrilogyEvaluateData implements Serializable {
    private Long id;
    private String nickName;
    private String imgUrl;
    private int stars;
    private long updTime;

    public Long getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getStars() {
        return stars;
    }

    public long getUpdTime() {
        return updTime;
    }
}
