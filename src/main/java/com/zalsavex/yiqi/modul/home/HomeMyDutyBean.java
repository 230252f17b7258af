package com.zalsavex.yiqi.modul.home;

/**
 * 我的岗位
 *
 */
public class HomeMyDutyBean {

	/**
	 * Fields default to null until set, and none has an initial value.
	 */
	public String	deptname;		//部门名称
	public String	dutyname;		//职位
	public String	intro;		//职责描述
	public String	tags;		//行业标签

}
