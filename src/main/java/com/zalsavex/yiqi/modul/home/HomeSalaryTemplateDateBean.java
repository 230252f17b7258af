/*
 * One template date paired with a selection flag.
 */
package com.zalsavex.yiqi.modul.home;

/**
 * 月度模板日期
 * 
 * 
 */
public class HomeSalaryTemplateDateBean {

	public String	date;
	public boolean	isSelect	= false;

	/**
	 * Sets isSelect, which replaces its false default.
	 */
	public HomeSalaryTemplateDateBean(String date, boolean isSelect) {
		this.date = date;
		this.isSelect = isSelect;
	}

}
