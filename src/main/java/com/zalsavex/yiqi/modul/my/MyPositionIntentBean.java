/*
 * Ten public String fields and no methods; several come in pairs of a raw value and a ...name
 * field, such as salary and salaryname.
 */
package com.zalsavex.yiqi.modul.my;

public class MyPositionIntentBean {

	/**职位信息Bean**/
	
	public String did;
	public String dutyid;
	public String dutyname;
	public String industry;
	public String industryname;
	public String salary;
	public String salaryname;
	public String status;
	public String workcityid;
	public String workcityname;
	
}
