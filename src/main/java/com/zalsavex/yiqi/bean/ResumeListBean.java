/*
 * Public-field row of a resume list, with every field stored as a String.
 */
package com.zalsavex.yiqi.bean;

public class ResumeListBean {
	public String rid;
	public String title;
	public String istop;
	public String lasttime;
	
}
