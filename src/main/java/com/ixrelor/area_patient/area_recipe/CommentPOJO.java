/*
 * Holds the result of posting a food comment. Both the new comment's id and its creation time are
 * kept as strings, unlike the int fields in CommentListPOJO.
 */
package com.ixrelor.area_patient.area_recipe;

import com.welletix.jkysbase.model.ActionBase;

/**
 * 评论美食
 */
public class CommentPOJO  extends ActionBase {
	private static final long	serialVersionUID	= 1L;
	// 评论后返回的值
	private String commentId;
	private String createdtime;
	

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getCreatedtime() {
		return createdtime;
	}

	public void setCreatedtime(String createdtime) {
		this.createdtime = createdtime;
	}
	
}
