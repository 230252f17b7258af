/*
 * Public-field record of code, username, add time and tags, all Strings.
 */
package com.zalsavex.yiqi.bean;

public class FrienddimpBean {
	public String code;
	public String username;
	public String addtime;
	public String tags;
	
}
