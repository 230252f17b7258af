/*
 * Holds one record as public String fields with no logic. Numeric-looking values such as distance,
 * rate and salary stay as text.
 */
package com.zalsavex.yiqi.modul.discovery;

public class CompRecruitBean {
	public String city;
	public String distance;
	public String rate;
	public String logo;
	public String salary;
	public String person;
	public String dutyname;
	public String jid;
	public String cycle;
	public String education;
	public String intro;
	public String years;
	public String companyname;
	public String industry;
	public String updatetime;
}
