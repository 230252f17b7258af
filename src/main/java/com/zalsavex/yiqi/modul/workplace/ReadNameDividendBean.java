/*
 * Plain data holder of four public string fields and no methods.
 */
package com.zalsavex.yiqi.modul.workplace;

/**
 * 阅名有奖的对象
 */
public class ReadNameDividendBean {
	public String ids;
	public String pic;
	public String title;
	public String channel;
}
