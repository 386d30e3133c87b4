/*
 * Read-only wrapper for the favourites reply: statusCode reports the request and favList holds one
 * nested entry per saved item.
 */
package com.dratelor.bean;

import java.util.List;

/**
 * The user's favourites (getFavListForUser); type 1 is an article, 2 an answer.
 */
public class MyCollectionBean {
	private int statusCode;
	private List<FavListBean> favList;

	public int getStatusCode() {
		return statusCode;
	}

	public List<FavListBean> getFavList() {
		return favList;
	}

	/**
	 * Articles and answers share this one field set; fields the server omits for a given type stay
	 * null or 0, so read them according to type.
	 */
	public static class FavListBean {
		private int type;
		private int id;
		private String title;
		private String source;
		private String createTime;
		private String imgUrl;
		private int pageviews;
		private int likeAmt;
		private String answerDesc;

		public int getType() {
			return type;
		}

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getSource() {
			return source;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public int getPageviews() {
			return pageviews;
		}

		public int getLikeAmt() {
			return likeAmt;
		}

		public String getAnswerDesc() {
			return answerDesc;
		}
	}
}
