/*
 * Holds one ranking row: two avatar path strings, a name and a text line, each stored and returned
 * unchanged.
 */
package com.dorsafen.result;

import java.io.Serializable;

/**
 * @description: 运动排行榜结构
 */
public class SportsRankData implements Serializable {

    private String avatarPath;
    private String avatarPathOrDefault;
    /**
     * Typed Object, so any value is accepted, including a non-string; a reader must test its type
     * and cast it before use.
     */
    private Object name;
    private String text;

    public String getAvatarPath() {
        return avatarPath;
    }

    /**
     * Returned as stored. It is not computed from avatarPath, so the two must be set separately.
     */
    public String getAvatarPathOrDefault() {
        return avatarPathOrDefault;
    }

    public Object getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public void setAvatarPathOrDefault(String avatarPathOrDefault) {
        this.avatarPathOrDefault = avatarPathOrDefault;
    }

    public void setName(Object name) {
        this.name = name;
    }

    public void setText(String text) {
        this.text = text;
    }
}
