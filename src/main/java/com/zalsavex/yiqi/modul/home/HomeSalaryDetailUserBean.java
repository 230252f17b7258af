/*
 * One scored user item with head picture, username, department and duty strings.
 */
package com.zalsavex.yiqi.modul.home;

/**
 * 薪资评价中被打分用户item
 * 
 * 
 */
public class HomeSalaryDetailUserBean {

	public String	headpic;
	public String	username;
	public String	dept;		//部门
	public String	duty;		//职务

}
