/*
 * Eleven public String fields and no methods; salary, person and isreal are text like every other
 * field.
 */
package com.zalsavex.yiqi.modul.my;

public class MyResumeWorkBean {

	/**工作经验Bean***/
	
	public String companyname;
	public String dutyname;
	public String endtime;
	public String ids;
	public String industry;
	public String introa;
	public String introb;
	public String isreal;
	public String person;
	public String salary;
	public String starttime;

	
}
