/*
 * Home salary summary with two string scores, one for this month and one overall.
 */
package com.zalsavex.yiqi.modul.home;

/**
 * 首页薪资bean
 * 
 * 
 */
public class HomePageSalaryBean {

	public String	nowscore;	//本月加减分
	public String	lastscore;	//总加减分

}
