/*
 * Plain record of one person in a list, with every field held as a String.
 */
package com.zalsavex.yiqi.modul.home;

public class HomeSalaryBayDepartment {
	public String num;
	public String headpic;
	public String code;
	public String username;
	public String tipnum;
	public String addtime;
	public String duty;
}
