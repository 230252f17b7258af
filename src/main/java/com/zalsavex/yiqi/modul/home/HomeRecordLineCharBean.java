package com.zalsavex.yiqi.modul.home;

/**
 * 折线图bean
 * 
 * 
 */
public class HomeRecordLineCharBean {

	public String	endtime;	//日期
	/**
	 * A float keeps fractional ratings, while endtime and title remain strings.
	 */
	public float	score3;	//评分
	public String	title;	//评论来源用户

}
