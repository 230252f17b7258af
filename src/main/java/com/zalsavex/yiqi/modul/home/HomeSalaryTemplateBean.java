/*
 * Salary template entry with ids, a title, an istips flag string and a dates string.
 */
package com.zalsavex.yiqi.modul.home;

public class HomeSalaryTemplateBean {

	public String	ids;
	public String	title;
	public String	istips;		//是否是模板
	public String	dates;		//日期

}
