/*
 * Holds just two strings, a left and a right image, and is stored as HomeBean's recCompanyList.
 */
package com.zalsavex.yiqi.modul.index;

public class RecCompanyList {
	public String leftimg;
	public String rightimg;
}
