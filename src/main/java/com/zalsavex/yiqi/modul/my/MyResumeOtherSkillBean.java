/*
 * Two public String fields, name and type, with no methods.
 */
package com.zalsavex.yiqi.modul.my;

public class MyResumeOtherSkillBean {

	/**专业技能Bean**/
	
	public String name;
	public String type;
	
}
