/*
 * Public-field record of one career entry; it has no methods, so callers fill and read the fields
 * directly.
 */
package com.zalsavex.yiqi.bean;

public class CareerBean {   
	public String code;
	public String username;
	public String headpic;
	public String qycode;
	public int starttime;
	public int endtime;
	public String duty;
	public int typeid;
	public String reson;
	public int ids;
	public int del;
	public int money;//月薪
	public int isWork;
}
