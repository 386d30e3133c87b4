/*
 * Read-only wrapper for an article's comments; inside this class the nested CommentListBean
 * shadows the package's top-level CommentListBean, so the list holds the nested type, not the one
 * with reply fields.
 */
package com.dratelor.bean;

import java.util.List;

/**
 * Comments of an article (getCommentListForInfo).
 */
public class InformationCommentBean {
	private int statusCode;
	private List<CommentListBean> commentList;

	public int getStatusCode() {
		return statusCode;
	}

	public List<CommentListBean> getCommentList() {
		return commentList;
	}

	public static class CommentListBean {
		private int id;
		private String nickName;
		private String headPortrait;
		private String content;
		private String createTime;
		private int likeAmt;
		private int isLike;

		public int getId() {
			return id;
		}

		public String getNickName() {
			return nickName;
		}

		public String getHeadPortrait() {
			return headPortrait;
		}

		public String getContent() {
			return content;
		}

		public String getCreateTime() {
			return createTime;
		}

		public int getLikeAmt() {
			return likeAmt;
		}

		/**
		 * likeAmt and isLike are the only settable fields, so a row's like count and flag can
		 * change after parsing without rebuilding the list.
		 */
		public void setLikeAmt(int likeAmt) {
			this.likeAmt = likeAmt;
		}

		public int getIsLike() {
			return isLike;
		}

		public void setIsLike(int isLike) {
			this.isLike = isLike;
		}
	}
}
