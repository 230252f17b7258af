/*
 * Three public String fields and no methods, the same three that MyResumePositionBean declares.
 */
package com.zalsavex.yiqi.modul.my;

public class MyPositionTitleBean {
	/**区分上传简历和获取简历职位标题的Bean**/
	
	public String code ;
	public String ids;
	public String typenames;
	
	
}
