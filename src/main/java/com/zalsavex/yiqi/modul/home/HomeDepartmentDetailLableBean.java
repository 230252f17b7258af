/*
 * Pairs a typename with its score1, both kept as Strings.
 */
package com.zalsavex.yiqi.modul.home;

public class HomeDepartmentDetailLableBean {
	public String typename;
	public String score1;
}
