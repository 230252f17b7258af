/*
 * Plain record of public String fields with no logic. Counters num to num3 and flags such as
 * iscomp and isopen are all text, so they are compared as strings or parsed first.
 */
package com.zalsavex.yiqi.modul.discovery;

public class DiscoveryCompanyBean {
	public String num3;
	public String property;
	public String companyname;
	public String addtime;
	public String ids;
	public String nickname;
	public String iscomp;
	public String qyid;
	public String education;
	public String isopen;
	public String dutyname;
	public String myduty;
	public String person;
	public String city;
	public String distance;
	public String num1;
	public String industry;
	public String code;
	public String salary;
	public String types;
	public String num2;
	public String toptitle;
	public String ico;// 企业logo
	public String years;//经验
	public String num;
}
