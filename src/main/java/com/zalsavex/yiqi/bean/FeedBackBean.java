/*
 * Public-field record of one feedback entry; every field, the times included, is kept as a String.
 */
package com.zalsavex.yiqi.bean;

public class FeedBackBean {
	public String companyname;
	public String tel;
	public String address;
	public String dutyname;
	public String endtime;
	public String viewtime;
	public String hr;
	public String viewstage;
	public String content;
	
}
