/*
 * Public-field row for a feedback list, with ids kept as a String.
 */
package com.zalsavex.yiqi.bean;

public class FeedBackListBean {
	public String ids;
	public String companyname;
	public String industry;
	public String fince;
	public String person;
	public String ico;

}
