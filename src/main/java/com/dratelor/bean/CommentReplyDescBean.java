/*
 * Read-only reply record; with no setters, each string comes from deserialization and stays null
 * when its key is absent.
 */
package com.dratelor.bean;

/**
 * One reply to an answer comment.
 */
public class CommentReplyDescBean {
	private String replyUserNickName;
	private String content;
	private String createTime;

	public String getReplyUserNickName() {
		return replyUserNickName;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}
}
