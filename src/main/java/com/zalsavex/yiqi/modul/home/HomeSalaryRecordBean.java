/*
 * Plain record of one salary entry. Its scores, flags and times are public String fields with no
 * parsing.
 */
package com.zalsavex.yiqi.modul.home;

public class HomeSalaryRecordBean {
	public String advice;
	public String title2;
	public String title;
	public String summary;
	public String typename;
	public String accept;
	public String isend;
	public String score3;
	public String ids;
	public String endtime;
	public String menuid;
	public String pic;
}
