/*
 * Public-field row for a message list; isread is a String, not a boolean.
 */
package com.zalsavex.yiqi.bean;

public class MessageListBean {
	public String ids;
	public String title;
	public String isread;
	public String addtime;
	
}
