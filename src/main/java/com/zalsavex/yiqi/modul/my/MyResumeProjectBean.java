/*
 * Nine public String fields with no methods; it has the same fields as MyResumeWorkBean except
 * that it adds type and lacks isreal, person and salary.
 */
package com.zalsavex.yiqi.modul.my;

public class MyResumeProjectBean {

	/**项目经验Bean**/
	
	public String companyname;
	public String dutyname;
	public String endtime;
	public String ids;
	public String industry;
	public String introa;
	public String introb;
	public String starttime;
	public String type;
	
}
