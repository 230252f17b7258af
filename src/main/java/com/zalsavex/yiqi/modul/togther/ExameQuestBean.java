/*
 * Pairs a question id with an answer string.
 */
package com.zalsavex.yiqi.modul.togther;

public class ExameQuestBean {
	public String qid;
	public String quest;

	public ExameQuestBean(String qid, String quest) {
		super();
		this.qid = qid;
		this.quest = quest;
	}

	/**
	 * Joins both fields with a colon: qid "3" and quest "B" give "3:B", and a null field prints as
	 * "null".
	 */
	public String getAnswer() {
		return qid + ":" + quest;
	}
}
