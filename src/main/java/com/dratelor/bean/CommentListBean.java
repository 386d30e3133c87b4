/*
 * Read-only record: with no setters or constructor arguments, its values arrive only through
 * field-level deserialization of the reply, and absent keys leave strings null and counts 0.
 */
package com.dratelor.bean;

/**
 * One comment of an answer (getAnswerDetail); commentReplyDesc is the replies as JSON text.
 */
public class CommentListBean {
	private String commentUserHeadPortrait;
	private String commentUserNickName;
	private String commentContent;
	private String commentTime;
	/**
	 * Count sent by the server; it is not derived from commentReplyDesc.
	 */
	private int commentReplyAmt;
	private String commentReplyDesc;

	public String getCommentUserHeadPortrait() {
		return commentUserHeadPortrait;
	}

	public String getCommentUserNickName() {
		return commentUserNickName;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public int getCommentReplyAmt() {
		return commentReplyAmt;
	}

	public String getCommentReplyDesc() {
		return commentReplyDesc;
	}
}
