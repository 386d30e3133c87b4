/*
 * Read-only reply wrapper: statusCode reports the request, content holds the article body as one
 * string and recInfoList the related entries.
 */
package com.dratelor.bean;

import java.util.List;

/**
 * Article detail (getInfoDetail): HTML content and related articles.
 */
public class InformationHead {
	private int statusCode;
	private String content;
	private List<RecInfoListBean> recInfoList;

	public int getStatusCode() {
		return statusCode;
	}

	public String getContent() {
		return content;
	}

	public List<RecInfoListBean> getRecInfoList() {
		return recInfoList;
	}

	public static class RecInfoListBean {
		/**
		 * recId is the only identifier in a related entry; the other fields are display text and a
		 * view count.
		 */
		private int recId;
		private String recTitle;
		private String recSource;
		private String recCreateTime;
		private int recPageviews;

		public int getRecId() {
			return recId;
		}

		public String getRecTitle() {
			return recTitle;
		}

		public String getRecSource() {
			return recSource;
		}

		public String getRecCreateTime() {
			return recCreateTime;
		}

		public int getRecPageviews() {
			return recPageviews;
		}
	}
}
