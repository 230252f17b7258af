/*
 * Plain record of one person's entry. Every field, including level and ischeck, is a String.
 */
package com.zalsavex.yiqi.modul.home;

public class BuyTicketBean {
	public String addtime;
	// 自己的编号
	public String code;
	public String companyname;
	public String headpic;
	public String username;
	public String level;
	public String myduty;
	public String ischeck;
}
