/*
 * Public-field record of one message: picture, title, user name, head picture, time, content.
 */
package com.zalsavex.yiqi.bean;

public class MessageBean {
	public String pic;
	public String title;
	public String username;
	public String headpic;
	public String addtime;
	public String content;
	
}
