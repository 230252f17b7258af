/*
 * Holds one exam question with its ids, order, question id, text, type and the ExamAnswerBean
 * options offered for it.
 */
package com.zalsavex.yiqi.modul.togther;

import java.util.ArrayList;

public class ExamBean {
	public String ids;
	public String orders;
	public String qid;

	public String question;
	public String type;
	public ArrayList<ExamAnswerBean> answers;

	/**
	 * Keeps the answer list by reference, so changing an option's isSelected elsewhere is seen
	 * through this bean.
	 */
	public ExamBean(String ids, String orders, String qid, String question,
			String type, ArrayList<ExamAnswerBean> answers) {
		super();
		this.ids = ids;
		this.orders = orders;
		this.qid = qid;
		this.question = question;
		this.type = type;
		this.answers = answers;
	}
}
