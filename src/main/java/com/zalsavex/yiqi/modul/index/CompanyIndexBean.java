/*
 * Holds one company's icon URL, name and nature; each field starts as an empty string rather than
 * null.
 */
package com.zalsavex.yiqi.modul.index;

public class CompanyIndexBean {
	public String iconUrl = "";
	public String companyName = "";
	public String companyNature = "";
}
