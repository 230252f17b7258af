/*
 * One bar chart entry: a period, a title and two int scores.
 */
package com.zalsavex.yiqi.modul.home;

/**
 * 柱形图bean
 * 
 * 
 */
public class HomeRecordMapBean {

	public String	starttime;
	public String	endtime;
	public String	title;
	public int	score1;			//合理分
	public int	score2;			// 缺序分

}
