/*
 * Read-only reply wrapper holding a status pair and a list of question entries; its nested
 * QuestionListBean is a distinct type from the same-named nested classes of the other beans, so
 * entries cannot be passed between them.
 */
package com.dratelor.bean;

import java.util.List;

/**
 * Question feed (getQuestionList).
 */
public class InterlocutionBean {
	private int statusCode;
	private String statusMessage;
	private List<QuestionListBean> questionList;

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public List<QuestionListBean> getQuestionList() {
		return questionList;
	}

	public static class QuestionListBean {
		private int id;
		private String title;
		private int answerAmt;
		private String imgUrl;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public int getAnswerAmt() {
			return answerAmt;
		}

		public String getImgUrl() {
			return imgUrl;
		}
	}
}
