/*
 * Pairs an amount of money with its addtime, both as Strings.
 */
package com.zalsavex.yiqi.modul.home;

public class ValuationDetailBean {
	public String money;
	public String addtime;
}
