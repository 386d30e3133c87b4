/*
 * Read-only reply wrapper for one question: header text and counts at the top level, then one
 * nested entry per answer, all filled by deserialization.
 */
package com.dratelor.bean;

import java.util.List;

/**
 * Question with its answers (getQuestionDetail).
 */
public class InterlocutionDetailsBean {
	private String title;
	private String description;
	private int attentionAmt;
	/**
	 * Server count; nothing here ties it to answerList's size.
	 */
	private int answerAmt;
	private List<AnswerListBean> answerList;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public int getAttentionAmt() {
		return attentionAmt;
	}

	public int getAnswerAmt() {
		return answerAmt;
	}

	public List<AnswerListBean> getAnswerList() {
		return answerList;
	}

	public static class AnswerListBean {
		/**
		 * answerId is the only identifier in an entry; answerDesc is the answer body as the server
		 * sends it.
		 */
		private int answerId;
		private String answerUserNickName;
		private String answerUserHeadPortrait;
		private String answerCreateTime;
		private String answerDesc;

		public int getAnswerId() {
			return answerId;
		}

		public String getAnswerUserNickName() {
			return answerUserNickName;
		}

		public String getAnswerUserHeadPortrait() {
			return answerUserHeadPortrait;
		}

		public String getAnswerCreateTime() {
			return answerCreateTime;
		}

		public String getAnswerDesc() {
			return answerDesc;
		}
	}
}
