/*
 * Twenty-one public String fields and no methods; numbers such as viewnum and flags such as
 * isagree and ispublic are all stored as text, so callers must parse or compare them as strings.
 */
package com.zalsavex.yiqi.modul.my;

public class MyResumeUserBean {

	/**我的简历--基本信息Bean**/
	public String birthday;
	public String cname;
	public String code;
	public String duty;
	public String education;
	public String educatname;
	public String email;
	public String intro;
	public String isagree;
	public String ispublic;
	public String nowaddr;
	public String nowaddrname;
	public String realname;
	public String rid;
	public String sex;
	public String tags;
	public String tel;
	public String viewnum;
	public String viptime;
	public String workyear;
	public String yearsname;
	
	
}
