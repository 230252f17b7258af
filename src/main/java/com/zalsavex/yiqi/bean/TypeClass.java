/*
 * Id and name pair for a selectable option; ResumeBean copies ids and typenames into its own
 * fields.
 */
package com.zalsavex.yiqi.bean;

public class TypeClass {
	public String ids;
	public String typenames;
	public String code;
	public String allname;
	public String type;
	public String typeid;
	public String del;
	

}
