/*
 * Read-only wrapper around one question list, null when the key is absent; its nested
 * QuestionListBean is separate from the same-named types in the other question beans.
 */
package com.dratelor.bean;

import java.util.List;

/**
 * Hot topic questions (getHotspotQuestionList).
 */
public class WaitAnswerBean {
	private List<QuestionListBean> questionList;

	public List<QuestionListBean> getQuestionList() {
		return questionList;
	}

	public static class QuestionListBean {
		private int id;
		private String title;
		private int answerAmt;
		private String createTime;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public int getAnswerAmt() {
			return answerAmt;
		}

		public String getCreateTime() {
			return createTime;
		}
	}
}
