/*
 * Home achievement record in which the three time fields and both scores are ints, while ids,
 * title, isok and accept are strings.
 */
package com.zalsavex.yiqi.modul.home;

/**
 * 首页成就bean
 *
 */
public class AchievementBean {

	public String	ids;
	public String	title;
	public int	addtime;
	public int	starttime;
	public int	endtime;
	public int	score1;
	public int	score2;
	public String	isok;
	public String	accept;

	/**
	 * Lists every field in declaration order, which makes a logged bean readable.
	 */
	@Override
	public String toString() {
		return "AchievementBean [ids=" + ids + ", title=" + title + ", addtime=" + addtime + ", starttime=" + starttime
				+ ", endtime=" + endtime + ", score1=" + score1 + ", score2=" + score2 + ", isok=" + isok + ", accept=" + accept + "]";
	}

}
