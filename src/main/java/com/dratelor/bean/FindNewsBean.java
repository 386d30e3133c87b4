/*
 * Holds one news item filled from JSON by fastjson, and derives display fields as each value
 * arrives. Setting pubDate also fills diffTime through String2TimeUtil. The imageurls array fills
 * the full image list, then a trimmed list of one or three images, and a layout style that follows
 * from how many images came.
 */
package com.dratelor.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;
import com.dratelor.commons.String2TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class FindNewsBean implements FindBaseBean {
	private String title;
	private String link;
	private String pubDate;
	private String diffTime;
	private String source;
	private String html;
	/**
	 * layoutStyle starts at 0 and changes only through setTotalImageList or setLayoutStyle.
	 */
	private int layoutStyle = 0;

	private List<FindNewsImageBean> totalImageList;

	private List<FindNewsImageBean> imageList;


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
		this.setDiffTime(String2TimeUtil
				.dateString2GoodExperienceFormat(pubDate));
	}

	public String getDiffTime() {
		return diffTime;
	}

	public void setDiffTime(String diffTime) {
		this.diffTime = diffTime;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public List<FindNewsImageBean> getTotalImageList() {
		return totalImageList;
	}

	/**
	 * Example: two images give an imageList holding the first one and layout 0. Five images give
	 * the first three and layout 1. A null or empty parse result gives an empty imageList and
	 * layout 2.
	 */
	@JSONField(name = "imageurls")
	public void setTotalImageList(JSONArray json) {
		totalImageList = JSON.parseArray(json.toJSONString(),
				FindNewsImageBean.class);

		List<FindNewsImageBean> imageList = new ArrayList<FindNewsImageBean>();
		if (totalImageList != null && totalImageList.size() > 0) {
			int realCount = 1;
			int size = totalImageList.size();
			// Fewer than three images keep one and three or more keep exactly three, so index i
			// never reaches size.
			if (size < 3) {
				realCount = 1;
			} else {
				realCount = 3;
			}

			for (int i = 0; i < realCount; i++) {
				FindNewsImageBean item = totalImageList.get(i);
				imageList.add(item);
			}

			setLayoutStyle(realCount == 1 ? 0
			: 1 );
		}
		else {
			setLayoutStyle(2 );
		}
		setImageList(imageList);
	}

	public List<FindNewsImageBean> getImageList() {
		return imageList;
	}

	public void setImageList(List<FindNewsImageBean> imageList) {
		this.imageList = imageList;
	}

	public int getLayoutStyle() {
		return layoutStyle;
	}

	public void setLayoutStyle(int layoutStyle) {
		this.layoutStyle = layoutStyle;
	}

	@Override
	public boolean isAd() {
		return false;
	}
}
