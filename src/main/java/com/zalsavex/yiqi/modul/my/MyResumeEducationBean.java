/*
 * Eight public String fields with no methods; starttime and endtime are plain text, and nothing
 * here checks their order.
 */
package com.zalsavex.yiqi.modul.my;

public class MyResumeEducationBean {

	/**教育经历Bean**/
	
	public String educate;
	public String edutype;
	public String endtime;
	public String ischeck;
	public String major;
	public String pic;
	public String school;
	public String starttime;
	
}
