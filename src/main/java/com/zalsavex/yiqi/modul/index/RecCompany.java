/*
 * Holds one recommended company's code, industry, head picture, username, property and person
 * strings; both company lists in HomeBean use it.
 */
package com.zalsavex.yiqi.modul.index;

public class RecCompany {
	public String code;
	public String industry;
	public String headpic;
	public String username;
	public String property;
	public String person;
	
}
