/*
 * Plain data holder of five public string fields with no behaviour.
 */
package com.zalsavex.yiqi.modul.togther;

public class TogtherMessageBean {
	public String ids,
	username,
	title,
	headpic,
	addtime;
}
