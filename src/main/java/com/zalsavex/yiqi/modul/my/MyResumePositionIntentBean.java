/*
 * Nine public String fields and no methods; it is like MyPositionIntentBean but has industryid in
 * place of industry and no status field.
 */
package com.zalsavex.yiqi.modul.my;

public class MyResumePositionIntentBean {

	/**求职意向Bean**/
	
	public String did;
	public String dutyid;
	public String dutyname;
	public String industryid;
	public String industryname;
	public String salary;
	public String salaryname;
	public String workcityid;
	public String workcityname;
	
	
}
