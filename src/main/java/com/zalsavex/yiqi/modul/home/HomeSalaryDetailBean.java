/*
 * Plain record of one salary detail. Its scores, flags, start and end times are all public String
 * fields.
 */
package com.zalsavex.yiqi.modul.home;

public class HomeSalaryDetailBean {
	public String summary;
	public String score1;
	public String isok;
	public String title;
	public String starttime;
	public String ids;
	public String advice;
	public String ischeck;
	public String pic;
	public String updatetime;
	public String score2;
	public String endtime;
	public String issend;
}
