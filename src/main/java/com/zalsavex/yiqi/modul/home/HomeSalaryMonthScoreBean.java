package com.zalsavex.yiqi.modul.home;

public class HomeSalaryMonthScoreBean {

	public float	score1;	//合理分
	public float	score2;	//缺序分
	/**
	 * score3 is stored on its own, and the bean does not compute it from score1 and score2.
	 */
	public float	score3;	//总分

}
