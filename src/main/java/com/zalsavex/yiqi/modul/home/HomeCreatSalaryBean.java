package com.zalsavex.yiqi.modul.home;

/**
 * A commission tag of a new salary task: its text and its amount.
 */
public class HomeCreatSalaryBean {
	private String content;
	private int salary;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSalary() {
		return salary;
	}
}
