/*
 * Holds one answer option of an exam question: its selection key, its text and whether it is
 * picked.
 */
package com.zalsavex.yiqi.modul.togther;

public class ExamAnswerBean {
	public String selection;
	public String content;
	public boolean isSelected = false;

	public ExamAnswerBean(String selection, String content, boolean isSelected) {
		super();
		this.selection = selection;
		this.content = content;
		this.isSelected = isSelected;
	}
}
