/*
 * Read-only wrapper for the user's answers: a status pair and one nested entry per answer, each
 * linking the answer to its question.
 */
package com.dratelor.bean;

import java.util.List;

/**
 * The user's answers (getAnswerListForUser).
 */
public class UserAnswerBean {
	private int statusCode;
	private String statusMessage;
	private List<AnswerListBean> answerList;

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public List<AnswerListBean> getAnswerList() {
		return answerList;
	}

	public static class AnswerListBean {
		/**
		 * answerId and questionId are both exposed, so an entry identifies both the answer and its
		 * question; answerPageviews counts views of the answer.
		 */
		private int answerId;
		private int questionId;
		private String questionTitle;
		private String answerDesc;
		private int answerPageviews;
		private String answerCreateTime;

		public int getAnswerId() {
			return answerId;
		}

		public int getQuestionId() {
			return questionId;
		}

		public String getQuestionTitle() {
			return questionTitle;
		}

		public String getAnswerDesc() {
			return answerDesc;
		}

		public int getAnswerPageviews() {
			return answerPageviews;
		}

		public String getAnswerCreateTime() {
			return answerCreateTime;
		}
	}
}
