/*
 * Salary search result in which isjoin is a string, while person and score are ints.
 */
package com.zalsavex.yiqi.modul.home;

public class HomeSalarySearchBean {

	public String	ids;
	public String	title;
	public String	isjoin;
	public int	person;
	public int	score;

}
