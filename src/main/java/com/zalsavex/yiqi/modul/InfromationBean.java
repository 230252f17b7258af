/*
 * Holds one message center item, with title, code, content, add time, username and picture all
 * kept as strings.
 */
package com.zalsavex.yiqi.modul;

/**
 * 消息中心的item
 *
 */
public class InfromationBean {

	public String title;
	public String code;
	public String content;
	public String addtime;
	public String username;
	public String pic;

}
