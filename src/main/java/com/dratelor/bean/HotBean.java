/*
 * Read-only wrapper around one list; every entry has the same field set whatever its type, and a
 * field the server leaves out stays 0 or null.
 */
package com.dratelor.bean;

import java.util.List;

/**
 * Hot post list (getHotNewsList); type 2 is a question, others are articles.
 */
public class HotBean {
	/**
	 * Null, not empty, when the reply lacks the key, so iterate only after a null check.
	 */
	private List<HotNewsListBean> hotNewsList;

	public List<HotNewsListBean> getHotNewsList() {
		return hotNewsList;
	}

	public static class HotNewsListBean {
		private int id;
		private int type;
		private String title;
		private String source;
		private int pageviews;
		private String createTime;
		private String imgUrl;
		private int answerAmt;

		public int getId() {
			return id;
		}

		public int getType() {
			return type;
		}

		public String getTitle() {
			return title;
		}

		public String getSource() {
			return source;
		}

		public int getPageviews() {
			return pageviews;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public int getAnswerAmt() {
			return answerAmt;
		}
	}
}
