package com.cyrera.data;

import java.io.Serializable;
import java.util.List;

/**
 * A post ("dynamic") in the circles: text and pictures by its owner, likes and comments. statusAndroid is 0 once
 * the server holds it; a post still being sent has another value. createdTime (ms) pages the lists.
 */
public class Dynamic implements Serializable {
    private String dynamicId;
    private Buddy owner;
    private String title;
    private String content;
    private List<String> images;
    private Topic topic;
    private int likeFlag;
    private int likeCount;
    private int commentCount;
    private List<Buddy> likerList;
    private List<Comment> commentList;
    private Long createdTime;
    private int statusAndroid;
    private int recForCircleLevel;

    public Dynamic() {
    }

    /** A post of the signed-in user while it is being sent (statusAndroid 1). */
    public Dynamic(Buddy owner, String title, String content, List<String> images) {
        this.dynamicId = "sending-" + System.currentTimeMillis();
        this.owner = owner;
        this.title = title;
        this.content = content;
        this.images = images;
        this.createdTime = System.currentTimeMillis();
        this.statusAndroid = 1;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public Buddy getOwner() {
        return owner;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImages() {
        return images;
    }

    public Topic getTopic() {
        return topic;
    }

    public int getLikeFlag() {
        return likeFlag;
    }

    public void setLikeFlag(int likeFlag) {
        this.likeFlag = likeFlag;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int incrLikeCount() {
        return ++likeCount;
    }

    public int decrLikeCount() {
        return likeCount > 0 ? --likeCount : 0;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public List<Buddy> getLikerList() {
        return likerList;
    }

    public void setLikerList(List<Buddy> likerList) {
        this.likerList = likerList;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public int getStatusAndroid() {
        return statusAndroid;
    }

    public int getRecForCircleLevel() {
        return recForCircleLevel;
    }
}
