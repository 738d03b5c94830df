/*
 * A response carrying the posted comment's id as a long, which stays 0 until the response sets it.
 */
package com.welletix.model;

import java.io.Serializable;

/**
 * Answer of a posted comment.
 */
public class CommentPOJO extends ActionBase {
    private static final long serialVersionUID = 1L;
    private long commentId;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }
}
