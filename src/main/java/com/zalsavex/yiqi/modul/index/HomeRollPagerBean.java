/*
 * Holds one rolling pager entry: a link URL, a picture and a name; all fields start null.
 */
package com.zalsavex.yiqi.modul.index;

public class HomeRollPagerBean {
	public String url;
	public String pic;
	public String name;
}
