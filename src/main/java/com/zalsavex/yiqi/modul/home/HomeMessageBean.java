/*
 * One message entry, where isread and realtime are plain strings.
 */
package com.zalsavex.yiqi.modul.home;

/**
 * 消息 item
 *
 */
public class HomeMessageBean {

	public String	ids;
	public String	title;
	public String	isread;
	public String	headpic;
	public String	username;
	public String	realtime;
	public String	accept;

}
