/*
 * Salary label item, in which ischeck and isVisbilty are strings while the two scores and index
 * are ints.
 */
package com.zalsavex.yiqi.modul.home;

public class HomeSalaryLabelBean {

	public String	ids;
	public String	typename;		//标签
	public String	isend;	//是否结束
	public int	score1;
	public int	score2;
	public String	ischeck;	//是否显示
	public String	isVisbilty;	//是否显示
	public int	index;

}
