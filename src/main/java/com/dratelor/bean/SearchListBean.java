/*
 * Read-only wrapper around one list of suggestion entries, each with id, title and answer count
 * only; the list is null when the key is absent.
 */
package com.dratelor.bean;

import java.util.List;

/**
 * Question titles matching a keyword (getAutoCompleteListForQuestion).
 */
public class SearchListBean {
	private List<QuestionListBean> questionList;

	public List<QuestionListBean> getQuestionList() {
		return questionList;
	}

	public static class QuestionListBean {
		private int id;
		private String title;
		private int answerAmt;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public int getAnswerAmt() {
			return answerAmt;
		}
	}
}
