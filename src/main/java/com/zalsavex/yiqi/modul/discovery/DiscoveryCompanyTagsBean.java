/*
 * Pairs a tag name with its count, with the count stored as a String.
 */
package com.zalsavex.yiqi.modul.discovery;

public class DiscoveryCompanyTagsBean {
	//标签
	public String name;
	//总数
	public String num;
}
