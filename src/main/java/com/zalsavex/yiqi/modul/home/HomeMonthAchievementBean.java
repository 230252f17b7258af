/*
 * Monthly assessment record with float scores and a nested list of HomeMonthLableBean tags. Unlike
 * AchievementBean, starttime here is a string and there is no endtime.
 */
package com.zalsavex.yiqi.modul.home;

import java.util.ArrayList;

/**
 * 月度考核
 *
 */
public class HomeMonthAchievementBean {

	public String					ids;
	public String					title;
	public int						addtime;
	public String					starttime;
	public float						score1;
	public float						score2;
	public String					isok;
	public String					accept;
	/**
	 * Starts as an empty list rather than null, so tags can be added without creating the list
	 * first.
	 */
	public ArrayList<HomeMonthLableBean>	lableBeans	= new ArrayList<HomeMonthLableBean>();

	/**
	 * Appends lableBeans through the list's own toString, so each tag prints through
	 * HomeMonthLableBean.toString.
	 */
	@Override
	public String toString() {
		return "HomeMonthAchievementBean [ids=" + ids + ", title=" + title + ", addtime=" + addtime + ", starttime=" + starttime
				+ ", score1=" + score1 + ", score2=" + score2 + ", isok=" + isok + ", accept=" + accept + ", lableBeans=" + lableBeans
				+ "]";
	}

}
