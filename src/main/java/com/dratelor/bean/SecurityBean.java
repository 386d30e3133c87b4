/*
 * Read-only wrapper around the article list; each nested entry holds display fields plus an id.
 */
package com.dratelor.bean;

import java.util.List;

/**
 * Security encyclopedia article list (getInfoList); isHot 1 gives the big row.
 */
public class SecurityBean {
	/**
	 * Null, not empty, when the reply lacks the key.
	 */
	private List<InfoListBean> infoList;

	public List<InfoListBean> getInfoList() {
		return infoList;
	}

	public static class InfoListBean {
		private int id;
		private int isHot;
		private String title;
		private String source;
		private int pageviews;
		private String createTime;
		/**
		 * A string as sent; it is not validated or resolved here.
		 */
		private String imgUrl;

		public int getId() {
			return id;
		}

		public int getIsHot() {
			return isHot;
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
	}
}
