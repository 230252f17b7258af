/*
 * One tag nested in a monthly assessment, with title2, an int score3 and an isend string.
 */
package com.zalsavex.yiqi.modul.home;

/**
 * 月度考核中被嵌套的标签
 */
public class HomeMonthLableBean {

	public String	title2;
	public int	score3;
	public String	isend;

	@Override
	public String toString() {
		return "HomeMonthLableBean [title2=" + title2 + ", score3=" + score3 + ", isend=" + isend + "]";
	}

}
