/*
 * Ad list response holding a status code and its entries. Server fields have getters only, while
 * error and picUpdate also have setters so the client can flag each entry.
 */
package com.dratelor.bean;

import java.util.List;

/**
 * getAdList 接口返回
 */
public class AdBean {
	private int statusCode;
	private List<AdListBean> adList;

	public int getStatusCode() {
		return statusCode;
	}

	public List<AdListBean> getAdList() {
		return adList;
	}

	public static class AdListBean {
		private String name;
		// 图片地址
		private String filePath;
		private String linkUrl;
		// 加载失败时的占位
		private boolean error;
		private boolean picUpdate;

		public String getName() {
			return name;
		}

		public String getFilePath() {
			return filePath;
		}

		public String getLinkUrl() {
			return linkUrl;
		}

		public boolean isError() {
			return error;
		}

		public void setError(boolean error) {
			this.error = error;
		}

		public boolean isPicUpdate() {
			return picUpdate;
		}

		public void setPicUpdate(boolean picUpdate) {
			this.picUpdate = picUpdate;
		}
	}
}
